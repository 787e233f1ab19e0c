/*
 * Tests the five-digit code entry on MainActivity. Chapter buttons add their digit, and after five
 * digits a known code shows a toast with its text and logs an event. Any finished entry, known or
 * not, starts a new one. The tests also cover timing out, buttons that reset the entry and clicks
 * that add nothing.
 */
package com.fenvonix.megilatester;

import static com.fenvonix.megilatester.MainActivityTest.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The secret five-click codes, entered through MainActivity's chapter buttons. */
@RunWith(RobolectricTestRunner.class)
public class BackDoorCodesTest {

	/**
	 * Indexed by digit, so CHAPTERS[3] is button3. Slot 0 holds no view id, so enter only takes
	 * digits 1 to 9.
	 */
	private static final int[] CHAPTERS = {0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	private void enter(int... digits) {
		for (int digit : digits) {
			activity.findViewById(CHAPTERS[digit]).performClick();
		}
	}

	private String toastText() {
		// Reads the message from the toast's custom layout view with id text. It throws a
		// NullPointerException if no toast has been shown.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void aCodeShowsAndReportsItsTextThenANewEntryStarts() {
		// Five digits complete an entry: 12345 gives the back_door_10 text, and 22222 right after
		// it works only because the entry was cleared.
		enter(1, 2, 3, 4, 5);
		assertEquals(activity.getString(R.string.back_door_10), toastText());
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(reported("category=BackDoorHelper", "action=ShowToast", "label=" + toastText()));

		enter(2, 2, 2, 2, 2);
		assertEquals(activity.getString(R.string.back_door_2), toastText());
	}

	@Test
	public void anUnknownCodeShowsNothingAndANewEntryStarts() {
		enter(1, 3, 5, 7, 9);
		assertNull(ShadowToast.getLatestToast());
		enter(1, 2, 3, 4, 5);
		assertEquals(activity.getString(R.string.back_door_10), toastText());
	}

	@Test
	public void aCodeTakingFiveSecondsShowsNothingAndANewEntryStarts() {
		enter(1);
		// Advancing the main looper five seconds after one digit lets that entry expire, so 1
		// followed by 2345 never forms 12345.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		enter(2, 3, 4, 5);
		assertNull(ShadowToast.getLatestToast());
		enter(2, 2, 2, 2, 2);
		assertEquals(activity.getString(R.string.back_door_2), toastText());
	}

	@Test
	public void infoAndPlayAllRestartTheEntry() {
		// The sequence 1,2 is reset by info and 3,1,2 by play all, so only the final 12345 counts,
		// giving exactly one toast.
		enter(1, 2);
		activity.findViewById(R.id.button_info).performClick();
		enter(3, 1, 2);
		activity.findViewById(R.id.button_all).performClick();
		enter(1, 2, 3, 4, 5);
		assertEquals(activity.getString(R.string.back_door_10), toastText());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void chapterTenAndEmptyClicksAddNothing() {
		enter(1, 2);
		// button10 and an empty string each add no digit, so 1,2 followed by 3,4,5 still makes
		// 12345.
		activity.findViewById(R.id.button10).performClick();
		activity.AddClickToCodeString("");
		enter(3, 4, 5);
		assertEquals(activity.getString(R.string.back_door_10), toastText());
	}
}
