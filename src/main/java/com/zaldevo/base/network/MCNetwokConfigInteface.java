package com.zaldevo.base.network;

import android.content.Context;

/**
 * Settings MCHttpClient asks for while it builds a request.
 */
public interface MCNetwokConfigInteface {
	/** Connection timeout in ms for the shared client; 0 means the default. */
	int getHttpConnectTimeOut();

	/** Sent as loginType and params.loginType. */
	String getLoginType(Context context);

	/** Sent as token with an upload. */
	String getToken(Context context, String url);
}
