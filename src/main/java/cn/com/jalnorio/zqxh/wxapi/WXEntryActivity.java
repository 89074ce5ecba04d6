/*
 * Subclass of Umeng's WeChat callback activity whose onCreate only delegates to the parent.
 */
package cn.com.jalnorio.zqxh.wxapi;

import android.os.Bundle;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
}
