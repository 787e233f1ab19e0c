/*
 * Holds the fixed locations, file name, version and expected size of the app's expansion file as
 * shared constants. The version is given both as a string and as an integer.
 */
package com.fenvonix.utilities;

public class Common {
	public static final String inputPath = "/storage/sdcard0/Android/obb/com.fenvonix.megilatester/main.6.com.rainbow.megilatester.obb";
	public static final String outputPath = "sdcard/Android/data/com.fenvonix.megilatester";
	public static final String rootDir = "/storage/sdcard0/Android/obb/com.fenvonix.megilatester/";
	public static final String rootDir1 = "/Android/obb/com.fenvonix.megilatester/";
	public static final String fileName = "main.6.com.rainbow.megilatester.obb";

	/**
	 * Matches the number embedded in fileName; sFileVersion, iFileVersion and fileName need to
	 * stay in step.
	 */
	public static final String sFileVersion = "6";

	public static final int iFileVersion = 6;

	public static final long fileSize = 53509621;

}
