/*
 * Settings screen: it shows the size of two cache folders and clears them in a background task,
 * saves the Wi-Fi and push switches, opens web pages and the password screen, checks for an app
 * upgrade, and logs the user in or out. One Handler, built in the constructor, carries both the
 * repeating cache-size refresh and the delayed end of a logout, so onDestroy must remove its
 * pending refresh. The clear-cache and upgrade dialogs share the commonDialog field, so ClearTask,
 * cancel and update act on whichever dialog was created last. onCreate must call initView before
 * iniData, because iniData writes to views that initView looks up.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.jalnorio.xlzx.ui.view.ZQPushSwitch;
import cn.com.jalnorio.xlzx.ui.view.ZQSlideSwitch;
import cn.com.jalnorio.zqxh.R;

import com.igexin.sdk.PushManager;
import com.zaldevo.MyProgressDialog;
import com.zaldevo.base.define.MCBaseDefine;
import com.zaldevo.base.dialog.MCCreateDialog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.db.DBCommon;
import com.zaldevo.imooc.logic.manager.MCManager;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.model.MCUpgradeModel;
import com.zaldevo.imooc.logic.proxy.MCLoginProxy;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCSettingService;
import com.zaldevo.imooc.logic.service_.MCUserService;
import com.zaldevo.imooc.logic.service_.MCUserServiceInterface;
import com.zaldevo.imooc.logic.upgrade.MCDownloadManager;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.FileUtils;
import com.zaldevo.imooc.logic.utils.Utils;
import com.zaldevo.imooc.ui.ActivityManager;
import com.zaldevo.uikit.dialog.MCCommonDialog;
import com.zaldevo.uikit.toast.MCToast;

import java.util.List;

public class ZQOtherSettingActivity extends Activity implements
		View.OnClickListener, ZQSlideSwitch.OnChangedListener,
		ZQPushSwitch.OnChangedPushListener,
		MCAnalyzeBackBlock, MCCommonDialog.INetworkListener {

	private RelativeLayout rl_mine_personal_info, rl_mine_set_password,
			rl_mine_clear_cache, rl_allow_push, rl_mine_version,
			rl_mine_about_us;

	private ZQSlideSwitch ss_mine_is_wifi;
	private ZQPushSwitch zq_allow_push;

	private TextView tv_mine_version, tv_mine_cache_size, tv_mine_loginout;

	/**
	 * Last formatted cache size. iniData and the handler write it on the UI thread, ClearTask
	 * writes it on a background thread, and each then puts it into tv_mine_cache_size.
	 */
	private String filesize;
	private Handler handler;
	/**
	 * Result of the last successful upgrade check. update() starts a download only when this is
	 * non-null.
	 */
	private MCUpgradeModel upgrade;
	/**
	 * Created in initView. update() gives it the upgrade URL and the shared handler when the user
	 * accepts an upgrade.
	 */
	private MCDownloadManager manager;

	private MyProgressDialog myProgressDialog;
	private MCSettingService mcSettingService;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private ImageButton ib_setting_back;

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 个人信息地址
	 */
	public static final String PERSONAL_INFO_URL = Const.SITE_LOCAL_URL
			+ "/entity/mobile/mobileMyHome_toEditUserInfo.action";

	/**
	 * 关于我们地址
	 */
	public static final String ABOUT_US_URL = Const.SITE_LOCAL_URL
			+ "/cms/aboutUs.htm";

	/**
	 * User id read through MCSaveData, or Contants.DEFAULT_UID when reading fails. loginOutMethod
	 * treats an empty or default value as nobody signed in.
	 */
	private String uid;

	// 这个commonDialog用的对象属性，因为点击确认和自动更新都要把dialog沉没掉
	private MCCommonDialog commonDialog;

	private MCUserServiceInterface userService;

	private MCCreateDialog createDialog = new MCCreateDialog();

	public ZQOtherSettingActivity() {
		// Message 11 finishes a logout that loginOutMethod started. Any other message, including
		// the 0 sent by the cancel button of the must-upgrade dialog, refreshes the cache size and
		// then posts itself again every 10 seconds until the screen is destroyed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what为11时执行退出登录，否则刷新缓存大小并每10秒重复一次
				if (msg.what == 11) {
					tv_mine_loginout.setClickable(true);
					// 退出需要清除保存的密码
					editor.remove("password");
					editor.commit();
					Const.PASSWORD = "";
					ActivityManager.getInstance().killAll();
					goLogin();
					finish();
				} else {
					try {
						filesize = FileUtils.FormetFileSize(FileUtils
								.getFileSize(Contants.APK_PATH)
								+ FileUtils.getFileSize(Contants.IMAGE_PATH));
						tv_mine_cache_size.setText(filesize);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This repost keeps the one refresh loop going; a loop already pending is
					// replaced, and onDestroy removes it.
					removeMessages(0);
					sendEmptyMessageDelayed(0, 10000);
					super.handleMessage(msg);
				}
			}
		};
	}

	/**
	 * Stays 1 in the code shown, so a check that finds no upgrade always ends with the "no update"
	 * toast.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_other_setting);
		mContext = this; // 获得上下文
		// initView must run before iniData, which sets text on tv_mine_cache_size and
		// tv_mine_loginout.
		initView();
		iniData();
	}

	// 如果有commonDialog，则让dialog沉没
	private void dismissDialog() {
		// Only the most recently created dialog is closed, because each createCommonDialog call
		// replaces this field.
		if (commonDialog != null) {
			commonDialog.dismiss();
		}
	}

	/**
	 * 初始化数据
	 */
	public void iniData() {
		// The label is set to "0B" first, so it still has text if reading the folder sizes throws.
		filesize = "0B";
		uid = Contants.DEFAULT_UID;
		userService = new MCUserService();
		tv_mine_cache_size.setText(filesize);
		try {
			filesize = FileUtils.FormetFileSize(FileUtils
					.getFileSize(Contants.APK_PATH)
					+ FileUtils.getFileSize(Contants.IMAGE_PATH));
			tv_mine_cache_size.setText(filesize);
		} catch (Exception e) {

		}
		try {
			// Any exception here leaves uid at Contants.DEFAULT_UID, and the screen then shows the
			// login label.
			uid = MCSaveData.getUserInfo(Contants.UID, this).toString();
		} catch (Exception e) {

		}
		if (uid.equals(Contants.DEFAULT_UID)) {
			refreshAfterLogout();
		} else {
			refreshAfterLogin();
		}
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		manager = new MCDownloadManager(mContext, 1);
		myProgressDialog = new MyProgressDialog(this, "", 1);
		mcSettingService = new MCSettingService();
		// The "XKZX" preferences hold the saved password, which the logout branch of the handler
		// removes.
		sp = getSharedPreferences("XKZX", Activity.MODE_PRIVATE);
		editor = sp.edit();

		ib_setting_back = (ImageButton) findViewById(R.id.ib_setting_back);
		rl_mine_personal_info = (RelativeLayout) findViewById(R.id.rl_mine_personal_info);
		rl_mine_set_password = (RelativeLayout) findViewById(R.id.rl_mine_set_password);
		rl_mine_clear_cache = (RelativeLayout) findViewById(R.id.rl_mine_clear_cache);
		tv_mine_cache_size = (TextView) findViewById(R.id.tv_mine_cache_size);
		ss_mine_is_wifi = (ZQSlideSwitch) findViewById(R.id.ss_mine_is_wifi);
		// Both switches start from the values that OnChanged and OnChangedPush save under the same
		// keys.
		ss_mine_is_wifi.setNowChoose(MCUserDefaults
				.getUserDefaults(this, Contants.NETWORK).getBoolean(
						Contants.NETWORK_SETTING));
		rl_mine_version = (RelativeLayout) findViewById(R.id.rl_mine_version);
		tv_mine_version = (TextView) findViewById(R.id.tv_mine_version);
		tv_mine_version.setText("当前版本 " + getVersionName());
		rl_mine_about_us = (RelativeLayout) findViewById(R.id.rl_mine_about_us);
		tv_mine_loginout = (TextView) findViewById(R.id.tv_mine_loginout);

		rl_allow_push = (RelativeLayout) findViewById(R.id.rl_allow_push);
		zq_allow_push = (ZQPushSwitch) findViewById(R.id.ss_allow_push);
		zq_allow_push.setNowChoose(MCUserDefaults
				.getUserDefaults(this, Contants.PUSH).getBoolean(
						Contants.PUSH_SETTING));

		initEvents();
	}

	/**
	 * 为控件添加监听事件
	 */
	private void initEvents() {
		rl_mine_personal_info.setOnClickListener(this);
		rl_mine_set_password.setOnClickListener(this);
		rl_mine_clear_cache.setOnClickListener(this);
		rl_mine_version.setOnClickListener(this);
		rl_mine_about_us.setOnClickListener(this);
		tv_mine_loginout.setOnClickListener(this);
		ss_mine_is_wifi.SetOnChangedListener(this);
		zq_allow_push.SetOnChangedPushListener(this);
		ib_setting_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_mine_version:
			// A fast second tap is ignored, so one tap starts only one upgrade check and one
			// progress dialog.
			if (Utils.isFastDoubleClick()) {
				return;
			}
			PackageInfo packageInfo;
			try {
				// The progress dialog stays up until OnAnalyzeBackBlock dismisses it when the
				// check answers.
				myProgressDialog.show();
				packageInfo = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0);
				// Passing this as the callback routes the server answer to OnAnalyzeBackBlock
				// below.
				mcSettingService.checkedUpgrade(packageInfo.versionName,
						packageInfo.versionCode, 1, 2, this, mContext);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_mine_personal_info:
			intent = new Intent(mContext, ZQWebViewActivity.class);
			intent.putExtra("link", PERSONAL_INFO_URL);
			startActivity(intent);
			break;
		case R.id.rl_mine_set_password:
			startActivity(new Intent(mContext, ZQChangePwdActivity.class));
			break;
		case R.id.rl_mine_clear_cache:
			createCommonDialog(getResStr(R.string.download_network_title),
					"若缓存数据较小，不建议您清空缓存，方便您离线模式下浏览！",
					R.layout.customdialog_layout);
			// The commit button is set 200 ms after the dialog's fragment transaction is started.
			// Until then, tapping confirm does not start the clearing.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					commonDialog.setCommitListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// The argument is not read by doInBackground.
							new ClearTask().execute(1);
						}
					});
					commonDialog.setCommitText("确定");

				}
			}, 200);

			break;
		case R.id.rl_mine_about_us:
			intent = new Intent(mContext, ZQWebViewActivity.class);
			intent.putExtra("link", ABOUT_US_URL);
			startActivity(intent);
			break;
		case R.id.tv_mine_loginout:
			loginOutMethod();
			break;

		case R.id.ib_setting_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs in three stages. onPreExecute shows a loading dialog on the UI thread, doInBackground
	 * deletes both cache folders and measures what is left, and onPostExecute closes both dialogs
	 * and shows the new size.
	 */
	class ClearTask extends AsyncTask<Object, Object, Integer> {

		private MCCommonDialog waitingDialog;

		@Override
		protected Integer doInBackground(Object... params) {
			FileUtils.delFolder(Contants.APK_PATH);
			FileUtils.delFolder(Contants.IMAGE_PATH);
			try {
				// This uses FormetFileSizeMinToKb, not the FormetFileSize used elsewhere, so the
				// label after a clear may be formatted differently from the periodic refresh.
				filesize = FileUtils.FormetFileSizeMinToKb(FileUtils
						.getFileSize(Contants.APK_PATH)
						+ FileUtils.getFileSize(Contants.IMAGE_PATH));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (waitingDialog != null) {
				waitingDialog.dismiss();
			}
			// The commonDialog here is the clear-cache confirmation, because this task is only
			// started from that dialog's commit button.
			commonDialog.dismiss();
			MCToast.show(ZQOtherSettingActivity.this, "清理成功");
			tv_mine_cache_size.setText(filesize);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			waitingDialog = createDialog.createLoadingDialog(
					ZQOtherSettingActivity.this,
					getString(R.string.clear_cache_label));
			super.onPreExecute();
		}

	}

	@Override
	protected void onDestroy() {
		// Only the refresh loop (message 0) is removed. A pending message 11 from a logout is left
		// in the queue.
		handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void OnChanged(boolean checkState) {

		// Saved under the same NETWORK_SETTING key that initView reads to set the switch.
		MCUserDefaults.getUserDefaults(mContext, Contants.NETWORK)
				.putBoolean(Contants.NETWORK_SETTING, checkState);
	}

	/**
	 * 创建通用的dialog
	 */
	public void createCommonDialog(String title, String msg, int resource) {
		// Replaces commonDialog, so later dismissDialog and ClearTask calls act on this dialog.
		commonDialog = new MCCommonDialog(title, msg, resource);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		commonDialog.show(ft, "设置");
	}

	/**
	 * 退出登录方法
	 */
	public void loginOutMethod() {
		// Logout order matters. The button is disabled first to block repeat taps. Message 11
		// re-enables it, and so does opening login when nobody is signed in.
		Const.isLogin = false;
		tv_mine_loginout.setClickable(false);
		// Clears WebView cookies, so the web pages opened from this screen no longer carry the old
		// session.
		removeCookie(this.getApplicationContext());
		Const.AUTOLOGIN = false;
		// The id is read and saved as the login id before clearUser erases the stored user.
		String userId = MCSaveData.getUserInfo(Contants.UID, mContext)
				.toString();
		MCSaveData.saveUserLoginId(userId, mContext);
		// The check uses the uid field that iniData set, not the userId read just above.
		if (!TextUtils.isEmpty(uid) && !uid.equals(Contants.DEFAULT_UID)) {
			MCSaveData.clearUser(mContext);
			userService.loginOut(mContext);
			// This runs after clearUser, so it rereads the UID and shows the login label.
			refreshAfterLogout();
			ContentResolver resolver = this.getContentResolver();
			// Deletes every row of the message and user tables, because the selection is null.
			resolver.delete(DBCommon.MsgColumns.CONTENT_URI_MSG, null, null);
			resolver.delete(DBCommon.UserColumns.CONTENT_URI_USER, null, null);
			MCUserDefaults.getUserDefaults(mContext, Contants.FIRST_ENTER);
			MCUserDefaults.clearDate(mContext);
			if (MCManager.mUnReadMsgNum != null) {
				MCManager.mUnReadMsgNum.clear();
			}
			mContext.sendBroadcast(new Intent(Contants.USER_LOGOUT_ACTION));
			// The delayed message 11 finishes the logout in the handler, after the broadcast has
			// been sent.
			handler.sendEmptyMessageDelayed(11, 1000);
		} else {
			tv_mine_loginout.setClickable(true);
			// Nobody is signed in, so tapping the button opens login right away.
			goLogin();
		}
	}

	/**
	 * 去登陆
	 */
	private void goLogin() {
		// Only an MC_RESULT_CODE_EMPTY failure shows its description as a toast. Other failures
		// only call isExposedToUser.
		MCLoginProxy.loginInstance().login(mContext, new MCAnalyzeBackBlock() {
			@Override
			public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
                if (result.getResultCode() != MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
                    if(result.getResultCode()==MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY){
                        Toast.makeText(mContext, result.getResultDesc(), Toast.LENGTH_LONG).show();
                    }else{
						result.isExposedToUser();
					}
                }
			}

		});
	}

	/**
	 * 登录后刷新状态
	 * 
	 */
	private void refreshAfterLogin() {
		try{
			// If reading fails, uid is reset to the default, unlike refreshAfterLogout, which
			// keeps the old value.
			uid = MCSaveData.getUserInfo(Contants.UID, mContext).toString();
		}catch(Exception e){
			uid=Contants.DEFAULT_UID;
		}
		tv_mine_loginout.setText(getResources().getText(R.string.logout_label));
	}

	/**
	 * 退出后刷新状态
	 * 
	 */
	private void refreshAfterLogout() {
		try {
			uid = MCSaveData.getUserInfo(Contants.UID, this).toString();
		} catch (Exception e) {

		}
		tv_mine_loginout.setText(getResources().getText(R.string.login_label));
	}

	/**
	 * 清除所有cookie
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void removeCookie(Context context) {
		// createInstance must come before getInstance, or getInstance has no instance to return.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 获取版本名
	 * 
	 * @return 当前应用的版本名
	 */
	private String getVersionName() {

		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Fills the version label in initView. OnAnalyzeBackBlock uses the overload that throws
		// instead.
		return packInfo.versionName;
	}

	public String getResStr(int resId) {
		return getString(resId);
	}

	@Override
	public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
		// The progress dialog shown by the version row is closed first, whatever the result.
		myProgressDialog.dismiss();
		if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
			upgrade = (MCUpgradeModel) resultList.get(0);
			String localVersionName;
			try {
				localVersionName = getVersionName(mContext);
				// Equal version strings mean no upgrade. Otherwise an upgrade is needed, and it is
				// forced when getEnforeUpdate() is 1. Example: local "1.0" and server "1.1" with
				// enforcement 1 gives MC_UPGRADE_TYPE_MUST_UPGRADE.
				if (localVersionName.equals(upgrade.getAppVersion())) {
					upgrade.setType(MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_NO_UPGRADE);
				} else {
					upgrade.setType(MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_NEED_UPGRADE);
					if (upgrade.getEnforeUpdate() == 1) {
						upgrade.setType(MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_MUST_UPGRADE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If the version lookup or comparison throws, the check is treated as finding no
				// upgrade.
				upgrade.setType(MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_NO_UPGRADE);
			}
			if (upgrade.getType() == MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_NO_UPGRADE) {
				// The saved flag is true only when some upgrade is pending.
				MCSaveData.saveIsUpdated(false, mContext);
			} else {
				MCSaveData.saveIsUpdated(true, mContext);
			}
			if (upgrade.getType() == MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_NO_UPGRADE && type == 1) {
				Toast.makeText(
						mContext,
						mContext.getResources()
								.getString(R.string.no_update_label),
						Toast.LENGTH_LONG).show();
				return;
			}
			if (upgrade.getType() == MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_NEED_UPGRADE) {
				// Both the optional and the forced case open the four-argument dialog with the
				// shared handler. Setting this as network listener sends the dialog's update and
				// cancel calls back to this activity.
				createCommonDialog(upgrade.getContent(),
						R.layout.customdialog_layout,
						MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_NEED_UPGRADE, handler);
				commonDialog.setNetworkListener(this);
				return;
			}
			if (upgrade.getType() == MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_MUST_UPGRADE) {
				createCommonDialog(upgrade.getContent(),
						R.layout.customdialog_layout,
						MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_MUST_UPGRADE, handler);
				commonDialog.setNetworkListener(this);
				return;
			}
		} else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
			// An empty answer counts as no upgrade available.
			MCSaveData.saveIsUpdated(false, mContext);
		} else {
			if(result.isExposedToUser()){
				return;
			}
			result.getResultCode();

		}
	}

	@Override
	public void cancel() {
		dismissDialog();
	}

	@Override
	public void backgrounder() {

	}

	@Override
	public void update(MCBaseDefine.MCUpgradeType upgradeType) {
		// Without a check result there is no URL, so the call does nothing. Otherwise the dialog
		// is closed before the download starts.
		if (manager != null && upgrade != null) {
			dismissDialog();
			manager.setDownloadUrl(upgrade.getUrl());
			manager.startDownLoad(upgradeType,handler);
		}
	}

	@Override
	public void OnChangedPush(boolean checkState) {
		// The choice is saved first and then applied at once through the push SDK.
		MCUserDefaults.getUserDefaults(mContext, Contants.PUSH).putBoolean(
				Contants.PUSH_SETTING, checkState);
		if (checkState) {
			PushManager.getInstance().turnOnPush(mContext);
		} else {
			PushManager.getInstance().turnOffPush(mContext);
		}

	}

	/**
	 * Unlike the three-argument version, this one also sets texts and listeners after a 200 ms
	 * delay. Commit always calls update with MC_UPGRADE_TYPE_MUST_UPGRADE, whatever type the
	 * dialog holds. For a forced upgrade with a handler, cancel sends message 0 instead of calling
	 * cancel(), so the dialog stays open.
	 */
	public void createCommonDialog(String content, int resource,
			MCBaseDefine.MCUpgradeType type, Handler handler) {
		commonDialog = new MCCommonDialog("更新提示", "升级", content, resource,
				type, handler);
		FragmentTransaction ft = ((Activity) mContext).getFragmentManager()
				.beginTransaction();
		commonDialog.show(ft, "update");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				commonDialog.setCommitText("立即更新");
				commonDialog.setCancelText("稍后更新");
				commonDialog.setCommitListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (commonDialog.getListener() != null) {
							commonDialog
									.getListener()
									.update(MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_MUST_UPGRADE);
						}
					}
				});
				commonDialog.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (commonDialog.getListener() == null) {
							return;
						}
						if (commonDialog.getType() == MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_MUST_UPGRADE) {
							if (commonDialog.getHandler() != null) {
								commonDialog.getHandler().sendEmptyMessage(0);
							} else {
								commonDialog.getListener().cancel();
							}
						} else {
							commonDialog.getListener().cancel();
						}
					}
				});
			}
		}, 200);
	}

	/**
	 * Throws when the package cannot be found. OnAnalyzeBackBlock catches this and treats the
	 * check as finding no upgrade.
	 */
	public String getVersionName(Context context) throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		return packInfo.versionName;
	}
}
