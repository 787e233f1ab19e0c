package com.fenvonix.megilatester;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
