/*
 * Robolectric tests of MainActivity. Each test uses a freshly set-up activity kept in its
 * controller, so configuration changes can be replayed on the same instance. Chapter clicks are
 * checked through the video path, the highlighted button's background drawable and the logged
 * analytics hits. The end of playback is simulated by calling the video view's completion listener
 * directly. Other tests cover the share and info intents, the landscape layout and expansion file
 * lookup. reported is also used by the other test classes in this package.
 */
package com.fenvonix.megilatester;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The relative path prefix the activity puts before cN.mp4 for chapter N.
	 */
	static final String VIDEO_DIR = "sdcard/Android/data/com.fenvonix.megilatester/";

	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity activity = controller.get();
	private final VideoView video = activity.findViewById(R.id.videoView1);

	/** True when the analytics stand-in logged a hit holding every one of the given fields. */
	static boolean reported(String... fields) {
		// Scans every log entry under the tag that the tracker writes hits with. A hit matches
		// only when its text contains all the given fields, so hit order is never checked.
		for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("GoogleAnalytics")) {
			boolean all = true;
			for (String field : fields) {
				// This is a plain substring test, so "action=btn1" would also match a hit whose
				// action is btn10.
				all &= hit.msg.contains(field);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private int highlightOf(int id) {
		// Gives the drawable resource the background was inflated from: btn_on for the lit button,
		// btn for the others.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private void complete() {
		// Calls the listener the way the video view would when playback ends; no video is actually
		// played.
		shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
	}

	@Test
	public void opensAndReportsItsScreenView() {
		assertTrue(reported("hitType=screenview", "screenName=MainActivity"));
	}

	@Test
	public void chapterButtonPlaysItsFileAndHighlightsOnlyItself() {
		click(R.id.button3);
		assertEquals(VIDEO_DIR + "c3.mp4", shadowOf(video).getVideoPath());
		assertEquals(R.drawable.btn_on, highlightOf(R.id.button3));
		assertTrue(reported("hitType=event", "category=Main", "action=btn3", "label=Chapter3"));

		click(R.id.button10);
		assertEquals(VIDEO_DIR + "c10.mp4", shadowOf(video).getVideoPath());
		assertEquals(R.drawable.btn_on, highlightOf(R.id.button10));
		// Only one button stays lit: after button10, both button3 and play all are back to btn.
		assertEquals(R.drawable.btn, highlightOf(R.id.button3));
		assertEquals(R.drawable.btn, highlightOf(R.id.button_all));
	}

	@Test
	public void playAllRunsChaptersOneToTenThenStops() {
		click(R.id.button_all);
		assertEquals(VIDEO_DIR + "c1.mp4", shadowOf(video).getVideoPath());
		assertEquals(R.drawable.btn_on, highlightOf(R.id.button_all));
		// Each completion advances play all by one chapter, going from c2.mp4 through c10.mp4.
		for (int chapter = 2; chapter <= 10; chapter++) {
			complete();
			assertEquals(VIDEO_DIR + "c" + chapter + ".mp4", shadowOf(video).getVideoPath());
		}
		// An eleventh completion, after chapter 10, loads nothing new, so the path stays at
		// c10.mp4.
		complete();
		assertEquals(VIDEO_DIR + "c10.mp4", shadowOf(video).getVideoPath());
	}

	@Test
	public void chapterClickEndsPlayAll() {
		click(R.id.button_all);
		complete();
		click(R.id.button5);
		complete();
		// Play all had moved on to c2, but after the chapter click, completing c5 starts no
		// further chapter, so play all was cancelled.
		assertEquals(VIDEO_DIR + "c5.mp4", shadowOf(video).getVideoPath());
	}

	@Test
	public void shareStartsAChooserForTheAppLink() {
		click(R.id.button_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.activity_about_chooser_header),
				chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the real send intent as its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.header), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.activity_about_link_to_app), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void infoOpensAboutActivity() {
		click(R.id.button_info);
		assertEquals(AboutActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void landscapeHidesTheControlsAndPortraitBringsThemBack() {
		int[] controls = {R.id.button_info, R.id.button_share, R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4};
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(config);
		// Getting the same instance back shows the activity handles the orientation change itself
		// instead of being recreated.
		assertSame(activity, controller.get());
		for (int id : controls) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		}
		ViewGroup.LayoutParams box = activity.findViewById(R.id.videoLayout).getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, box.width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, box.height);

		// The configuration is copied so that the portrait change gets a new object rather than
		// the one already applied.
		config = new Configuration(config);
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(config);
		for (int id : controls) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		box = activity.findViewById(R.id.videoLayout).getLayoutParams();
		// Portrait restores a fixed width of 370dp, converted to pixels with the test display's
		// density.
		assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 370,
				activity.getResources().getDisplayMetrics()), box.width);
	}

	@Test
	public void expansionFilesAreTheExistingObbsWithAPositiveVersion() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + activity.getPackageName());
		assertTrue(dir.mkdirs());
		File main = new File(dir, "main.3." + activity.getPackageName() + ".obb");
		assertTrue(main.createNewFile());
		// The call below passes main version 3 and patch version 0. A patch.0 file exists, but
		// only main.3 may be returned, because a version must be positive.
		assertTrue(new File(dir, "patch.0." + activity.getPackageName() + ".obb").createNewFile());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted the result is empty, even though both files exist.
		assertArrayEquals(new String[0], MainActivity.getAPKExpansionFiles(activity, 3, 0));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertArrayEquals(new String[] {main.getPath()}, MainActivity.getAPKExpansionFiles(activity, 3, 0));
	}
}
