/*
 * Drives app WebViews by deciding, for each navigation, whether a URL is a marker for a native
 * action (call, email, logout, share, document download, settings, downloads, push page) or an
 * ordinary page. Each constructor reads the stored user id into uid, which loginOut relies on to
 * choose between just opening login and a full logout. host is derived from Const.SITE_LOCAL_URL
 * and later compared against link hosts to keep site pages inside the view and send other pages to
 * an external viewer. Page callbacks also set cookies, report analytics and fade out an optional
 * loading view, while shouldInterceptRequest blanks out requests to origins outside a fixed list.
 */
package com.zaldevo.imooc.logic.JSBridge;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.com.jalnorio.xlzx.ui.activity.XLFragmentChangeActivity;
import cn.com.jalnorio.xlzx.ui.activity.ZQOtherSettingActivity;
import cn.com.jalnorio.xlzx.ui.activity.ZQWebViewActivity;
import cn.com.zaldevo.mooc.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zaldevo.base.define.MCBaseDefine;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.base.utils.HttpUtils;
import com.zaldevo.base.utils.UMHybrid;
import com.zaldevo.base.utils.YouMengUtils;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.db.DBCommon;
import com.zaldevo.imooc.logic.manager.MCManager;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.proxy.MCLoginProxy;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCUserService;
import com.zaldevo.imooc.logic.upgrade.MCDownloadManager;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.OpenFile;
import com.zaldevo.imooc.logic.utils.Utils;
import com.zaldevo.imooc.ui.ActivityManager;
import com.zaldevo.imooc.ui.view.LoadingNoTitleView;
import com.zaldevo.permission.listener.JsPermissionListener;
import com.zaldevo.permission.utils.JsPermission;
import com.zaldevo.permission.utils.JsPermissionUtils;
import com.zaldevo.uikit.dialog.MCCommonDialog;
import com.zaldevo.uikit.toast.MCToast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * The analyze callback is required because loginOut passes this instance to the login proxy; its
 * body is empty, so login results are ignored here.
 */
public class MCCustomWebViewClient extends WebViewClient implements
		MCAnalyzeBackBlock {
	private Context context = null;
	private LoadingNoTitleView loading;
	/**
	 * Overwritten in every constructor; see the host derivation there for how the value is
	 * reduced.
	 */
	private String host=Const.SITE_LOCAL_URL;
	private Dialog dialog;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String uid;
	private MCUserService userService;
	private BroadcastReceiver receiver;
	/**
	 * Holds the URL of the last document passed to downloadFile.
	 */
	private String sharedUrl;
	/**
	 * Created lazily on the first confirmed download and reused afterwards.
	 */
	private MCDownloadManager manager;
	private MCCommonDialog downDialog_;
	private MCCommonDialog downDialog;
	private RelativeLayout relativeLayout_;

	/**
	 * The three constructors differ only in which optional view they keep (none, a layout or the
	 * loading view faded out in onPageFinished).
	 */
	public MCCustomWebViewClient(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("XKZX", Context.MODE_PRIVATE);
		editor = sp.edit();
		// Start from the default id so that a failed read below leaves a usable value for the
		// equals check.
		uid = Contants.DEFAULT_UID;
		userService = new MCUserService();
		try {
			uid = MCSaveData.getUserInfo(Contants.UID,context).toString();
		} catch (Exception e) {
		}
		// Both branches re-read the same stored id; they differ only on failure:
		// refreshAfterLogout keeps the current value, refreshAfterLogin resets it to the default.
		if (uid.equals(Contants.DEFAULT_UID)) {
			refreshAfterLogout();
		} else {
			refreshAfterLogin();
		}
		// Re-reads the user id when the login or logout broadcast arrives, keeping uid in step
		// with the account state.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Contants.USER_LOGIN_ACTION)) {// 登陆成功
					refreshAfterLogin();
				} else if (intent.getAction().equals(Contants.USER_LOGOUT_ACTION)) {// 登出
					refreshAfterLogout();
				}
			}
		};

		if (Const.SITE_LOCAL_URL.contains(":")) {// 内网
			String[] parts = Const.SITE_LOCAL_URL.split(":");
			host = parts[1];
		} else {// 外网
			host = Const.SITE_LOCAL_URL;
		}
	}
 
	
	public MCCustomWebViewClient(Context context,RelativeLayout relativeLayout) {
		this.relativeLayout_ = relativeLayout;
		this.context = context;
		sp = context.getSharedPreferences("XKZX", Context.MODE_PRIVATE);
		editor = sp.edit();
		uid = Contants.DEFAULT_UID;
		userService = new MCUserService();
		try {
			uid = MCSaveData.getUserInfo(Contants.UID,context).toString();
		} catch (Exception e) {
		}
		if (uid.equals(Contants.DEFAULT_UID)) {
			refreshAfterLogout();
		} else {
			refreshAfterLogin();
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Contants.USER_LOGIN_ACTION)) {// 登陆成功
					refreshAfterLogin();
				} else if (intent.getAction().equals(Contants.USER_LOGOUT_ACTION)) {// 登出
					refreshAfterLogout();
				}
			}
		};

		if (Const.SITE_LOCAL_URL.contains(":")) {// 内网
			String[] parts = Const.SITE_LOCAL_URL.split(":");
			host = parts[1];
		} else {// 外网
			host = Const.SITE_LOCAL_URL;
		}
	}

	
	public MCCustomWebViewClient(Context context,LoadingNoTitleView loading) {
		this.loading = loading;
		this.context = context;
		sp = context.getSharedPreferences("XKZX", Context.MODE_PRIVATE);
		editor = sp.edit();
		uid = Contants.DEFAULT_UID;
		userService = new MCUserService();
		try {
			uid = MCSaveData.getUserInfo(Contants.UID,context).toString();
		} catch (Exception e) {
		}
		if (uid.equals(Contants.DEFAULT_UID)) {
			refreshAfterLogout();
		} else {
			refreshAfterLogin();
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Contants.USER_LOGIN_ACTION)) {// 登陆成功
					refreshAfterLogin();
				} else if (intent.getAction().equals(Contants.USER_LOGOUT_ACTION)) {// 登出
					refreshAfterLogout();
				}
			}
		};

		if (Const.SITE_LOCAL_URL.contains(":")) {// 内网
			String[] parts = Const.SITE_LOCAL_URL.split(":");
			host = parts[1];
		} else {// 外网
			host = Const.SITE_LOCAL_URL;
		}
	}

	/**
	 * Keeps the previous uid if reading the stored value throws.
	 */
	private void refreshAfterLogout() {
		try {
			uid = MCSaveData.getUserInfo(Contants.UID,context).toString();
		} catch (Exception e) {
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Replaces whatever failed with a bundled timeout page from the app assets.
		view.loadUrl("file:///android_asset/network_timeout.htm");
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// 证书校验失败时取消加载
		handler.cancel();
	}

	/**
	 * Returns true when the URL was handled natively; every other path, including any exception
	 * caught at the end, returns false and lets the WebView load the URL itself.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		view.setVisibility(View.VISIBLE);
		// Analytics run for every navigation, before any branch can return.
		youmengEvent(url, view);
		// 打电话、发邮件
		try {
			// The phone and email checks use the decoded URL, so percent-encoded Chinese markers
			// still match; every later check tests the raw URL.
			if (URLDecoder.decode(url, "utf-8").contains("打电话")) {
				Utils.callPhone(context, url);
				return true;
			}
			if (URLDecoder.decode(url, "utf-8").contains("发邮件")) {
				Utils.sendEmail(context, url);
				return true;
			}

			// Branches are tested in order and the first substring match wins, e.g. a URL
			// containing both "goBack" and "pdf" only finishes the activity.
			if (url.contains("errorLogout")) {
				loginOut();
			} else if (url.contains("changePasswordLogout")) { 
				loginOut();
			} else if (url.contains("goBack")) {
				if(context instanceof Activity) {
					((Activity) context).finish();
				}
			}
			else if (url.contains("#####")) {// 用外部应用打开新的页面
				// Everything after the last five-character marker is the target, e.g.
				// "page#####target" gives "target"; it is encoded, given the Android query flag,
				// and opened outside the app.
				int index = url.lastIndexOf("#####");
				String s = url.substring(index + 5);
				String wv_url;
				try {
					wv_url = URLEncoder.encode(s, "utf-8");
					String encoder_Url = HttpUtils.encodeUrl(wv_url);
					String end_url = encoder_Url + "?getByAndroid=true";
					HttpUtils.setCookies(end_url);
					Uri uri = Uri.parse(end_url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
					return true;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			else if (url.contains("downloadCourse")) {// 我的下载
				Intent intent = new Intent(context, XLFragmentChangeActivity.class);
				intent.putExtra("type", "download");
				context.startActivity(intent);
			} else if (url.contains("tosettting")) {// 进入设置
				Intent intent = new Intent(context, ZQOtherSettingActivity.class);
				context.startActivity(intent);
			} else if (url.contains("loginout")) {// 登出

				loginOut();
			} else if (url.contains("*****")) {
				try {
					// Expects the decoded URL as prefix*****title*****link, so parts[1] is the
					// title and parts[2] the shared link; any other count silently does nothing
					// but still returns true.
					String[] parts = URLDecoder.decode(url, "utf-8").split(
							"\\*\\*\\*\\*\\*");
					if (parts.length == 3) {
						UMWeb web = new UMWeb(parts[2]);
						web.setTitle(parts[1]);// 标题
						web
								.setThumb(new UMImage((Activity) context,
										R.drawable.zqxh_icon_whith));// 缩略图
						web.setDescription("中国证券业协会");// 描述

						new ShareAction((Activity) context)
								.setDisplayList(SHARE_MEDIA.SINA,
										SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
										SHARE_MEDIA.WEIXIN,
										SHARE_MEDIA.WEIXIN_CIRCLE)
								.withMedia(web)
								.setCallback(new UMShareListener() {
									@Override
									public void onStart(SHARE_MEDIA share_media) {
									}

									@Override
									public void onResult(
											SHARE_MEDIA share_media) {
										MCToast.show(context, "分享成功了！");
									}

									@Override
									public void onError(
											SHARE_MEDIA share_media,
											Throwable throwable) {
										MCToast
												.show(context, "分享失败了！"
														+ throwable.getMessage());
										Log.e("Tag", "throwable--"
												+ throwable.toString());
									}

									@Override
									public void onCancel(
											SHARE_MEDIA share_media) {
										MCToast.show(context, "分享取消了！");
									}
								}).open();
					}
					return true;
				} catch (Exception e) {
					// Also reached when the context is not an Activity, because the casts above
					// throw.
					MCToast.show(context, "分享数据有误");
				}
			} else if (url.contains("pdf") || url.endsWith(".doc") || url.endsWith(".docx")
					|| url.endsWith(".xlsx") || url.endsWith(".xls")) {// 下载文档
				
            // "pdf" matches anywhere in the URL, while the office extensions must end it.
            if (JsPermissionUtils.needRequestPermission()) {
            
            	JsPermission.with((Activity) context)
            	// 设置请求码,以免和项目中其他请求冲突
            	.requestCode(223)
            	.permission(Manifest.permission.READ_PHONE_STATE)
            	.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            	.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
            	// 回调监听
            	.callBack(
            			new JsPermissionListener() {
            				@Override
            				public void onPermit(int requestCode, String...
            					permisson) {
            					// 权限允许时调用
            					try {
									// Runs only after the user grants all three permissions; the
									// caller has already returned false by then, since the request
									// is asynchronous.
									downloadFile(URLDecoder.decode(url, "utf-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
            			
            				}
            				
            				@Override
            				public void onCancel(int requestCode, String...
            					permisson) {
            					// 权限取消时调用
         				MCToast.show(context, "您已取消权限,请到设置中开启");
            				}
            			})
            	// 进行请求
            	.send();

            	} else {
            		downloadFile(URLDecoder.decode(url, "utf-8"));
            	}


			} else if(url.contains("&push")) {
				// The static hook, when set by any caller, replaces the default activity for every
				// instance.
				if(onGoToWebViewActivity != null) {
					onGoToWebViewActivity.goToWebViewActivity(context,url);
				}else {
					Intent intent = new Intent(context, ZQWebViewActivity.class);
					intent.putExtra("link", url);
					context.startActivity(intent);
				}
				return true;
			}
			else {
				// Links to other hosts open in an external viewer; site links are reloaded in this
				// view and then fall through to return false.
				if (!isSiteHost(url)) {// 打开外部网站
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
					return true;
				} else {// 当前网站
					view.loadUrl(url);
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Compares hosts case-insensitively; a "//" prefix is added so a bare host string parses as an
	 * authority. Returns false if either host cannot be parsed.
	 */
	private boolean isSiteHost(String url) {
		String urlHost = Uri.parse(url).getHost();
		String siteHost = Uri.parse(host.contains("//") ? host : "//" + host).getHost();
		return urlHost != null && siteHost != null && urlHost.equalsIgnoreCase(siteHost);
	}

	/**
	 * Opens a previously downloaded copy if one exists, otherwise asks before downloading; null,
	 * empty or the literal "null" shows a no-address toast.
	 */
	public void downloadFile(String downloadUrl) {
		sharedUrl = downloadUrl;
		final MCSectionModel section = new MCSectionModel();
		section.setSharedUrl(sharedUrl);
		// 下载并查看文档
		String filePath = "";
		if (sharedUrl != null && ! "".equals(sharedUrl) && !"null".equals(sharedUrl)) {
			// Strips the query so the local file name matches, e.g. "x/a.pdf?loginType=1" is
			// looked up as "a.pdf".
			if (sharedUrl.contains("?loginType")) {
				String baseUrl = sharedUrl.split("\\?")[0];
				filePath = isFileExist(baseUrl);

			} else {
				filePath = isFileExist(sharedUrl);
			}
			MCLog.e("filepath", filePath);
			if (!TextUtils.isEmpty(filePath)) {
				OpenFile.openFile(new File(filePath), context);
			} else {
				showDownDocDialog(section);
			} 
		}else {
			MCToast.show(context, "暂无下载地址");
		}

	}

	private void showDownDocDialog(final MCSectionModel section) {
		createCommonDialog_("提示", "下载并查看文档", R.layout.network_dialog_layout);
		// The Handler binds to the calling thread's looper, so this must run on a looper thread
		// such as the UI thread.
		Handler handler = new Handler();
		final Runnable r = new Runnable() {
			public void run() {
				// The confirm listener is attached 200 ms after the dialog is shown, not at
				// creation.
				downDialog_.setCommitListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						downDialog_.dismiss();
						if (manager == null) {
							// The first confirmed download creates the manager; later ones reuse
							// it with a new URL and section.
							manager = new MCDownloadManager(context, 0);
						} 
						// 设置下载地址
						manager.setDownloadUrl(section.getSharedUrl() ,section);
						manager.startDownLoad(
								MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_NEED_UPGRADE,
								new Handler());
					}

				});
			}
		};
		handler.postDelayed(r, 200);
	}

	public void createCommonDialog_(String title, String content, int resId) {
		downDialog_ = new MCCommonDialog(title, content, resId);
		// Casts the context without checking, so a non-Activity context throws here, unlike
		// createCommonDialog.
		FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
		/* 创建并显示下载提示 */
		downDialog_.show(ft, "下载");
	}

	/**
	 * Returns the absolute path of a same-named file in the download folder, or "" when none
	 * exists; a URL with no "/" uses the whole string as the file name.
	 */
	private String isFileExist(String sharedUrl) {
		String filePath = "";
		String fileName = sharedUrl.substring(sharedUrl.lastIndexOf("/") + 1,
				sharedUrl.length());
		File file = new File(Contants.APK_PATH + File.separator + fileName);
		if (file.exists() && file.isFile()) {
			filePath = file.getAbsolutePath();
		}
		return filePath;
	}

	
	/**
	 * With no logged-in user this only opens login; otherwise it clears all local account state
	 * before doing so.
	 */
	private void loginOut() {
		if(TextUtils.isEmpty(uid) || uid.equals(Contants.DEFAULT_UID)) {
			 MCLoginProxy.loginInstance().login(context, this); 
			return;
		}
		MCSaveData.clearUser(context); 
		editor.clear();
		editor.commit();
		Const.PASSWORD = "";
		Const.isLogin = false;
		// Read after clearUser, so the saved login id is whatever the store returns once the user
		// is cleared.
		String userId = MCSaveData.getUserInfo(Contants.UID,context).toString();
		MCSaveData.saveUserLoginId(userId, context);
		userService.loginOut(context);
		// Re-reads uid from the cleared store, falling back to the default id on failure.
		refreshAfterLogin();
		ContentResolver resolver = context.getContentResolver(); 
		// Null selection arguments delete every row in the message and user tables.
		resolver.delete(DBCommon.MsgColumns.CONTENT_URI_MSG, null, null);
		resolver.delete(DBCommon.UserColumns.CONTENT_URI_USER, null, null);		 
		// 清空红点的提醒信息
		MCUserDefaults.getUserDefaults(context,Contants.FIRST_ENTER);
		MCUserDefaults.clearDate(context);
		if (MCManager.mUnReadMsgNum != null)
			MCManager.mUnReadMsgNum.clear();
		// Notifies other components, including receivers built in this class, that the user logged
		// out.
		context.sendBroadcast(new Intent(Contants.USER_LOGOUT_ACTION));		
		if(context instanceof Activity) { 
			((Activity) context).finish();
		}
		// Closes every tracked activity before login is shown, so the app restarts its flow from
		// login.
		ActivityManager.getInstance().killAll();
		MCLoginProxy.loginInstance().login(context, this);
	}

	private void refreshAfterLogin() {
		try {
			uid = MCSaveData.getUserInfo(Contants.UID,context).toString();
		} catch (Exception e) { 
			uid = Contants.DEFAULT_UID;
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		MobclickAgent.onPageStart(url);
	}

	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPageFinished(WebView view, String url) {
		HttpUtils.setCookies(url);
		// Calls a page-defined script function after every load; pages without it just get a
		// script error.
		view.loadUrl("javascript:setWebViewFlag()");

		MobclickAgent.onPageEnd(url);
		// Re-enables images in case they were blocked during loading.
		view.getSettings().setBlockNetworkImage(false);
		if (!view.getSettings().getLoadsImagesAutomatically()) {
			view.getSettings().setLoadsImagesAutomatically(true);
		}
		
		if (loading != null && loading.isShowing()) {
			// Fades the loading view from opaque to transparent over 600 ms, then removes it from
			// layout at the end.
			ObjectAnimator anim = ObjectAnimator.ofFloat(loading, "alpha",
					1f, 0f);
			anim.setDuration(600);
			anim.start();
			anim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			
		}
		
		// Same external-open handling as in shouldOverrideUrlLoading, applied to URLs that reached
		// the view and finished loading.
		if (url.contains("#####")) { // 用外部应用打开新的页面
			int index = url.lastIndexOf("#####");
			String s = url.substring(index + 5);
			String wv_url;
			try {
				wv_url = URLEncoder.encode(s, "utf-8");
				String encoder_Url = HttpUtils.encodeUrl(wv_url);
				String end_url = encoder_Url + "?getByAndroid=true";
				HttpUtils.setCookies(end_url);
				Uri uri = Uri.parse(end_url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		// Sets cookies for every sub-resource URL as well as for page navigations.
		HttpUtils.setCookies(url);
		super.onLoadResource(view, url);
	}

	public void createCommonDialog(String title, String content,
			int resId) {
		// Does nothing visible when the context is not an Activity; the dialog is created but not
		// shown.
		downDialog = new MCCommonDialog(title, content, resId);
		if (context instanceof Activity) {
			FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
			/* 创建并显示下载提示 */
			downDialog.show(ft, "下载");
		}
	}

	@Override
	public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {

	}
 
	/**
	 * 友盟埋点
	 */
	private void youmengEvent(String url, WebView view){
		if(TextUtils.isEmpty(url))
			return;

		Log.d("UMHybrid", "shouldOverrideUrlLoading url:" + url);
		try {
			// The decoded URL goes to the hybrid analytics bridge; a decoding failure only logs
			// and the page events below still run.
			String decodedURL = URLDecoder.decode(url, "UTF-8");
			UMHybrid.getInstance(context).execute(decodedURL, view);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Matches URL paths in order and records at most one event per navigation.
		if(url.contains("/mobile/learn_toDoHomeWork.action")){ // 内容页
			YouMengUtils.onEvent(context, "study_online_content");
		}else if(url.contains("/mobile/learn_saveHomeworkHistory.action")){ // 提交页
			YouMengUtils.onEvent(context, "study_online_commit");
		}else if(url.contains("/mobile/test_testPaper.action")){
			YouMengUtils.onEvent(context, "test_online_content");
		}else if(url.contains("/mobile/test_saveTest.action")){
			YouMengUtils.onEvent(context, "test_online_commit");
		}else if(url.contains("/mobile/learn_answerDetial.action")){ // 答疑内容
			YouMengUtils.onEvent(context, "answer_online_content");
		}else if(url.contains("/mobile/learn_addQuestion.action")){ // 答疑提交
			YouMengUtils.onEvent(context, "answer_online_commit");
		}else if(url.contains("/mobile/learn_addQuestion.action")){
			YouMengUtils.onEvent(context, "friend_trends_list");
		}else if(url.contains("/mobile/myself_addStatus.action")){
			YouMengUtils.onEvent(context, "friend_trends_write");
		}else if(url.contains("")){
			YouMengUtils.onEvent(context, "friend_trends_write");
		}else if(url.contains("/mobile/myself_integralDetial.action")){ // 签到
			YouMengUtils.onEvent(context, "mine_point_sign_in");
		}else if(url.contains("/mobile/myself_integralDetial.action")){ // 用户反馈
			YouMengUtils.onEvent(context, "setting_opinion_commit");
		}
	}
	
 	
	public interface OnGoToWebViewActivity {
		void goToWebViewActivity(Context context, String url);
	}

    /**
     * Static, so one hook is shared by every instance of this class until replaced.
     */
    public static OnGoToWebViewActivity onGoToWebViewActivity;
	public static void setOnGoToWebViewActivity(OnGoToWebViewActivity onGoToWebViewActivity) {
		MCCustomWebViewClient.onGoToWebViewActivity = onGoToWebViewActivity;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// Requests whose URL contains the site URL or one of the listed origins load normally;
		// each substring test also matches these strings anywhere in the URL.
		if (url.contains(Const.SITE_LOCAL_URL)
				|| url.contains("https://192.168.81.110")
				|| url.contains("https://192.168.44.140") 
				|| url.contains("https://192.168.45.88") 
				|| url.contains("https://192.168.43.248")
				|| url.contains("https://api.mch.weixin.qq.com")
				|| url.contains("https://www.portal.example")) { 
			return super.shouldInterceptRequest(view, url);
		}else {
			// The response has null MIME type, encoding and data, so the WebView receives no
			// content for the request.
			return new WebResourceResponse(null, null, null);
		}
	}
	
}
