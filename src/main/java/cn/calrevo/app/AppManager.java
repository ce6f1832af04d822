/*
 * Keeps one process-wide stack of open activities so any screen can find or close another by its
 * class. addActivity stores each activity once. finishActivity removes an activity from the stack
 * before calling finish on it. finishAllActivity drains the stack from the top until it is empty,
 * and exitApp only delegates to it.
 */
package cn.calrevo.app;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 页面栈管理
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// The contains check keeps duplicates out, so adding the same activity twice changes
		// nothing.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public Activity getActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			// Classes must match exactly, so subclasses of cls are not found; returns null when
			// nothing matches.
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}

	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public void finishActivity(Class<?> cls) {
		Activity activity = getActivity(cls);
		if (activity != null) {
			finishActivity(activity);
		}
	}

	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			// Each pass removes the top entry, so the stack shrinks on every pass and the loop
			// stops once it is empty.
			finishActivity(activityStack.peek());
		}
	}

	public void exitApp(Context context) {
		finishAllActivity();
	}
}
