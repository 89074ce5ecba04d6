package com.zaldevo.imooc.ui.mymooc;

import android.app.Application;

/**
 * The application object, reachable from code that has no Context of its own.
 */
public class MoocApplication extends Application {

	private static MoocApplication instance;

	public static MoocApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
