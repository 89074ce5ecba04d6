/*
 * Declares the single call that tells the server of a logout.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

public interface MCUserServiceInterface {

	/**
	 * 通知服务器退出登录
	 */
	void loginOut(Context context);
}
