/*
 * Opens the launcher activity, and then the one it starts at once if there is one. For each, it
 * prints every visible text view, depth first, with its class name and text.
 */
package com.garrinix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, which stands in for the phone: the launcher intent of the
 * manifest, its activity created and shown, and what it shows printed. Run it with
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		// Scores.start points the app's HTTP at the local server, so any network call made at
		// launch reaches it.
		Scores.start();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.garrinix");
		Activity menu = show(intent);
		Intent next = shadowOf(menu).getNextStartedActivity();
		// On a first run, the main menu starts the splash at once, so that screen is printed too.
		if (next != null) show(next);
	}

	private static Activity show(Intent intent) throws Exception {
		// The class comes from the intent's component; asSubclass throws ClassCastException if
		// that class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("== " + type.getSimpleName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	private static void print(View view) {
		// An invisible or gone view is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		// Buttons are TextViews, so their labels are printed; anything else that is not a
		// ViewGroup prints nothing.
		if (view instanceof TextView) {
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
