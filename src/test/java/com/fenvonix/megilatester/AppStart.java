/*
 * Resolves the launch intent from the package manager and loads its component's class by name. It
 * then runs that activity through setup so its screen is fully created. The view tree is printed
 * depth-first, followed by every analytics hit logged during startup.
 */
package com.fenvonix.megilatester;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start (README): opens the launcher activity as Android does, from the manifest's
 * launcher intent, and prints what its screen shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The cast cannot be checked at runtime, so the warning is suppressed; the manifest's
		// launcher component is taken to be an Activity.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher =
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getSimpleName() + ":");
		print(activity.findViewById(android.R.id.content), "  ");
		for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("GoogleAnalytics")) {
			System.out.println("Analytics: " + hit.msg);
		}
	}

	static void print(View view, String indent) {
		// Views with no id, and the content root itself, print nothing, but their children are
		// still walked. Indentation therefore grows by two spaces per tree level even under
		// unnamed groups.
		if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
			String word = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			// INVISIBLE is the only visibility value left, so the last branch names it.
			String shown = view.getVisibility() == View.VISIBLE ? "visible"
					: view.getVisibility() == View.GONE ? "gone" : "invisible";
			System.out.println(indent + view.getResources().getResourceEntryName(view.getId())
					+ " (" + view.getClass().getSimpleName() + ")" + word + ": " + shown);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
