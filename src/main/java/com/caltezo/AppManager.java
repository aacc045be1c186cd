package com.caltezo;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities in start order; the last one is the screen on top.
 */
public class AppManager {

	private static AppManager instance;
	private final List<Activity> activities = new ArrayList<>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public Activity currentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public Activity getToActivity() {
		return currentActivity();
	}

	public void finishActivity() {
		finishActivity(currentActivity());
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
	}

	public void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<>(activities)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : new ArrayList<>(activities)) {
			finishActivity(activity);
		}
	}

	/**
	 * Finishes every open activity except those of class keep.
	 */
	public void finishAllActivity(Class<?> keep) {
		for (Activity activity : new ArrayList<>(activities)) {
			if (!activity.getClass().equals(keep)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * Closes every screen; unless isBackground, the process is ended as well.
	 */
	public void AppExit(Context context, Boolean isBackground) {
		finishAllActivity();
		if (!isBackground) {
			Process.killProcess(Process.myPid());
		}
	}
}
