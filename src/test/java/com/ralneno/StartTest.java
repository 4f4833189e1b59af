/*
 * Tests the launch path under Robolectric. splash() builds the splash activity, advances the main
 * looper past its delay and returns the intent it started, which each test then checks or
 * launches. The first test walks the guide pager with swipe(), a synthetic finger drag, and checks
 * each page's image; only a swipe past the last page may start the login screen. The second test
 * first marks the app as already launched in shared preferences and then removes the active
 * network, expecting the login screen and then the guide with a toast.
 */
package com.ralneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ralneno.activity.PhoneLoginActiVity;
import com.ralneno.activity.StartActiVity;
import com.ralneno.canshiguanapp.R;
import com.ralneno.canshiguanapp.splashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start path (splash, guide pages, login screen). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestSupport.login(); // fixes Url's token-bearing constants before any screen loads Url
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	/** Launches the splash, waits out its delay and answers the screen it opens. */
	static Intent splash() {
		Activity s = Robolectric.buildActivity(splashScreen.class).setup().get();
		// Checks that nothing starts at once. The 2900 ms of looper time below must then be enough
		// to reach the splash screen's timed start.
		assertNull(shadowOf(s).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		return shadowOf(s).getNextStartedActivity();
	}

	/** Drags the pager one screen width to the left, as a finger would. */
	static void swipe(ViewPager p) {
		long t = SystemClock.uptimeMillis();
		float w = p.getWidth(), y = p.getHeight() / 2f;
		// The drag starts at 90% of the width and moves 8% left in each of ten steps, 10 ms apart,
		// which gives 0.9 − 10 × 0.08 = 0.1. The finger therefore lifts at 10%, a drag of 80% of
		// the width, which is enough for the pager to turn one page.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 10; i++) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.08f * i), y, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// Idles one second so that the pager's settle scroll and any page-change callbacks run
		// before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void firstLaunchShowsGuidePagesThenLogin() {
		Intent next = splash();
		assertEquals(StartActiVity.class.getName(), next.getComponent().getClassName());
		StartActiVity guide = Robolectric.buildActivity(StartActiVity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		int[] imgs = {R.id.startviewimg, R.id.startviewimg1, R.id.startviewimg2, R.id.startviewimg3, R.id.startviewimg4};
		int[] pics = {R.drawable.yi, R.drawable.er, R.drawable.san, R.drawable.si, R.drawable.wu};
		for (int i = 0; i < 5; i++) {
			assertEquals(i, pager.getCurrentItem());
			ImageView img = (ImageView) guide.findViewById(imgs[i]);
			// Each page must show its own drawable, so a page that repeats or skips an image fails
			// here.
			assertEquals(pics[i], shadowOf(img.getDrawable()).getCreatedFromResId());
			if (i < 4) {
				swipe(pager);
				// No screen may start before the last page.
				assertNull(shadowOf(guide).getNextStartedActivity());
			}
		}
		// One more swipe, past the fifth page, is what opens the login screen.
		swipe(pager);
		assertEquals(PhoneLoginActiVity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterLaunchGoesToLoginOrGuideWithoutNetwork() {
		// commit() writes the value at once, so the splash that follows reads FIRST as false and
		// skips the guide.
		RuntimeEnvironment.getApplication().getSharedPreferences("wen", 0).edit().putBoolean("FIRST", false).commit();
		assertEquals(PhoneLoginActiVity.class.getName(), splash().getComponent().getClassName());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the splash sends even a returning user to the guide and shows the
		// toast checked below.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(StartActiVity.class.getName(), splash().getComponent().getClassName());
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
	}
}
