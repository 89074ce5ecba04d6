/*
 * Tracks every live activity through lifecycle callbacks so that killAll can finish them together;
 * activities are added on create and removed on destroy, and the other callbacks do nothing.
 */
package com.zaldevo.imooc.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面（应用启动时注册为 ActivityLifecycleCallbacks），killAll 关闭全部
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

	private static ActivityManager instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void killAll() {
		// A copy is walked so that removals from onActivityDestroyed cannot change the list under
		// the loop; activities already finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is emptied at once; later destroy callbacks then find nothing to remove.
		activities.clear();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
