/*
 * Walks the app's screens one after another under Robolectric. start() builds each activity, idles
 * the main looper, takes the next intent the activity started and builds that intent's class
 * through classOf(). Before each step, print() walks the window's view tree with collect() and
 * writes the screen's name and its text to standard output.
 */
package com.ralneno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralneno.canshiguanapp.splashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The start (not part of the test suite): `mvn -q test -Dtest=StartApp`. Starts the backend stand-in, launches the
 * manifest's launcher activity, advances the clock past the splash delay, follows each activity started and prints
 * each screen it reaches as the text of its visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		TestSupport.server();
		Activity activity = Robolectric.buildActivity(splashScreen.class).setup().get();
		// At most five screens are printed, and a screen that starts nothing ends the walk early.
		for (int i = 0; i < 5; i++) {
			print(activity);
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			Intent next = shadowOf(activity).getNextStartedActivity();
			long end = System.currentTimeMillis() + 10000;
			// The app's requests run on other threads, so this loop waits in wall-clock time, up
			// to 10 seconds, and each pass idles 100 ms of looper time to handle what those
			// threads post.
			while (next == null && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				next = shadowOf(activity).getNextStartedActivity();
			}
			if (next == null) {
				break;
			}
			// Passing the intent to the builder lets the next screen read the extras the previous
			// screen put in it.
			activity = Robolectric.buildActivity(classOf(next), next).setup().get();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void print(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		// The latest toast is kept for the whole test, so a toast shown on one screen is printed
		// again with each later screen.
		System.out.println("== " + activity.getClass().getSimpleName() + text
				+ (ShadowToast.getTextOfLatestToast() == null ? "" : "\n   toast: " + ShadowToast.getTextOfLatestToast()));
	}

	private static void collect(View view, StringBuilder text) {
		// A view that is hidden or gone drops its whole subtree, so the text inside a closed menu
		// is not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append("\n   ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
