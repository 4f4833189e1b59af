/*
 * Keeps the app's open activities in one static stack, so any screen can close others by instance
 * or by class.
 */
package com.ralneno.utils;

import java.util.ArrayList;
import java.util.Stack;

import android.app.Activity;

// Activity栈
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	public static AppManager getAppManager() {
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	public void finishActivity(Class<?> cls) {
		// Loops over a copy because finishActivity removes from the stack; the match is on the
		// exact class, so subclasses are left open.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls))
				finishActivity(activity);
		}
	}
}
