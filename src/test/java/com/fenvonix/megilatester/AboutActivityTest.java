/*
 * Robolectric tests of AboutActivity, each on a fresh activity run through its full setup. They
 * check the analytics hits the activity logs and the intents its buttons start. MainActivityTest's
 * reported helper searches all hits logged so far, including those from the activity's creation.
 */
package com.fenvonix.megilatester;

import static com.fenvonix.megilatester.MainActivityTest.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	/**
	 * JUnit makes a new test instance for each test, so every test gets its own newly created
	 * activity.
	 */
	private final AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

	private Intent clickAndGetStarted(int id) {
		activity.findViewById(id).performClick();
		// Takes the most recent started intent off Robolectric's queue, so a second call will not
		// see it again; returns null when the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void reportsItsScreenViewAndBackOpensMainActivity() {
		assertTrue(reported("hitType=screenview", "screenName=AboutActivity"));
		assertEquals(MainActivity.class.getName(), clickAndGetStarted(R.id.button_back).getComponent().getClassName());
	}

	@Test
	public void storeLinksOpenTheirMarketPages() {
		Intent shir = clickAndGetStarted(R.id.button_link_to_shir_hashirim);
		assertEquals(Intent.ACTION_VIEW, shir.getAction());
		assertEquals("market://details?id=com.fenvonix.shirhashirim", shir.getDataString());
		Intent kadish = clickAndGetStarted(R.id.button_link_to_kadish);
		assertEquals(Intent.ACTION_VIEW, kadish.getAction());
		assertEquals("market://details?id=com.fenvonix.kadish", kadish.getDataString());
	}

	@Test
	public void touchingAContactReportsItsEventAndLeavesTheTouchUnconsumed() {
		// Only the down action matters here. The event goes straight to the listener so that its
		// return value can be checked.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
		View phone = activity.findViewById(R.id.textView5);
		assertFalse(shadowOf(phone).getOnTouchListener().onTouch(phone, down));
		assertTrue(reported("category=About", "action=phone", "label=call to developer a"));

		// The other two contacts are touched through dispatchTouchEvent, which reaches their touch
		// listeners without exposing the return value.
		activity.findViewById(R.id.textView4).dispatchTouchEvent(down);
		assertTrue(reported("action=mail", "label=mail to developer a"));
		activity.findViewById(R.id.textView7).dispatchTouchEvent(down);
		assertTrue(reported("action=mail", "label=mail to developer b"));
	}
}
