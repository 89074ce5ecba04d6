package com.zaldevo.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldevo.imooc.logic.save.MCSaveData;

/**
 * Entry point of the services to the network: hands each request to MCHttpClient with the app's
 * settings.
 */
public class MCNetwork {

	private static final MCNetwokConfigInteface config = new MCNetwokConfigInteface() {

		@Override
		public int getHttpConnectTimeOut() {
			// 0: MCHttpClient uses its default
			return 0;
		}

		@Override
		public String getLoginType(Context context) {
			// Saved by the login screen under this key; "" before any login.
			return MCSaveData.getUserInfo("loginType", context).toString();
		}

		@Override
		public String getToken(Context context, String url) {
			// The login token saved by the login screen; "" before any login.
			return MCSaveData.getUserInfo("loginToken", context).toString();
		}
	};

	/** 表单POST请求 */
	public static void post(MCBaseRequest request, Context context) {
		MCHttpClient.post(request, config, context);
	}

	/** 学习记录的POST请求 */
	public static void post_record(MCBaseRequest request, Context context) {
		MCHttpClient.post_record(request, config, context);
	}

	/** 登录请求，返回后保存cookie */
	public static void login(MCBaseRequest request, Context context) {
		MCHttpClient.login(request, config, context);
	}

	/** GET请求 */
	public static void get(MCBaseRequest request, Context context) {
		MCHttpClient.get(request, config, context);
	}

	/** 上传文件 */
	public static void upload(MCBaseRequest request, Context context) {
		MCHttpClient.upload(request, config, context);
	}

	/** 带token头的POST请求 */
	public static void postSFP(String token, MCBaseRequest request, Context context) {
		MCHttpClient.postSFP(token, request, config, context);
	}

	/**
	 * 检查网络是否可用
	 */
	public static boolean checkedNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
