/*
 * Receives broadcasts from the push SDK and branches on the intent action string. A tapped
 * notification goes to openNotification, which reads a notice id from the JSON extras and opens
 * ZQWebViewActivity on a notice-detail URL built from Const.SITE_LOCAL_URL. A delivered
 * notification goes to receivingNotification. The connection, rich-push and unknown actions are
 * only logged, and the registration and custom-message actions do no further work.
 */
package cn.com.jalnorio.xlzx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.com.jalnorio.xlzx.ui.activity.ZQWebViewActivity;

import com.zaldevo.imooc.logic.utils.Const;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private String noticeId;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.e(TAG, "BUNDLE "+bundle);
		// Each branch puts the constant on the left of equals, so a null action matches no branch
		// and falls through to the final else instead of throwing.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			// 自定义消息不做处理

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			receivingNotification(context,bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			openNotification(context,bundle);

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// A missing extra reads as false, so the log then reports a disconnected state.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 送达
	private void receivingNotification(Context context, Bundle bundle){
		String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
		String message = bundle.getString("cn.jpush.android.ALERT");
		String extras = bundle.getString("cn.jpush.android.EXTRA");
	}

	// 打开通知后
	private void openNotification(Context context, Bundle bundle){
		// If this extra fails to parse as a JSON object, the catch below returns and no activity
		// is started.
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		String myValue = "";
		try {
			JSONObject object = new JSONObject(extras);
			// optString gives "" when the key is absent, so the link then ends in "noticeId=". For
			// extras {"msgPush":"a b"} the link ends "noticeId=a%20b", since Uri.encode escapes
			// the value.
			myValue = object.optString("msgPush");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Intent mIntent = new Intent(context, ZQWebViewActivity.class);
		// Every push extra is copied onto the activity intent, alongside the link extra added
		// next.
		mIntent.putExtras(bundle);
		mIntent.putExtra("link", Const.SITE_LOCAL_URL + "/mobile/notice_detial.action?noticeId=" + Uri.encode(myValue));
		// The receiver's context is not an Activity, and starting an activity from such a context
		// without NEW_TASK throws.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);

	}
}
