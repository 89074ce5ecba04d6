/*
 * Lazily created singleton that forwards a login request to whichever MCUserInterface was set.
 * Until one is set, login does nothing.
 */
package com.zaldevo.imooc.logic.proxy;

import android.content.Context;

import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;

/**
 * 登录代理：把模块中的登录、进入主页请求交给应用设置的 MCUserInterface（XLInitInformation 设置）
 */
public class MCLoginProxy {

	private static MCLoginProxy instance;

	private MCUserInterface userInterface;

	/**
	 * Synchronized so that two threads calling this first cannot create two instances.
	 */
	public static synchronized MCLoginProxy loginInstance() {
		if (instance == null) {
			instance = new MCLoginProxy();
		}
		return instance;
	}

	public void setUserInterface(MCUserInterface userInterface) {
		this.userInterface = userInterface;
	}

	/**
	 * 打开登录页面
	 */
	public void login(Context context, MCAnalyzeBackBlock resultBack) {
		// resultBack is neither called nor passed on here, so it does not report the login
		// outcome.
		if (userInterface != null) {
			userInterface.loginInListener(context);
		}
	}

	public interface MCUserInterface {
		void loginInListener(Context context);

		void jumpToMainListener(Context context);

		void jumpPersonInfo(Context context);
	}
}
