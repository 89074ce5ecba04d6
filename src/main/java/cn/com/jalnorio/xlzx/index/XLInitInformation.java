/*
 * Sets up global configuration at start-up. It reads a RUN_TYPE integer from the manifest
 * meta-data and fills the static Const fields with that run type's defaults. A stored address and
 * site code may then replace those defaults, and the request URLs are built from the result. It
 * also registers the callbacks that open the login and main screens. initPluginParams is the only
 * public method, and it must run before anything reads Const.SITE_LOCAL_URL or the RequestUrl
 * fields.
 */
package cn.com.jalnorio.xlzx.index;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.com.jalnorio.xlzx.ui.activity.ZQLoginActivity;
import cn.com.jalnorio.xlzx.ui.activity.ZQMainActivity;
import cn.com.jalnorio.xlzx.util.XLRequestUrl;

import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.proxy.MCLoginProxy;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.RequestUrl;

public class XLInitInformation {

	/**
	 * Chooses the branch in initConstParams; it keeps its previous value, initially 0, when the
	 * meta-data lookup fails.
	 */
	private static int RUN_TYPE = 0;

	public static void initPluginParams(Context context) {

		try {
			// Bundle.getInt gives 0 when the key is absent; a missing meta-data bundle throws here
			// instead and is caught below, so RUN_TYPE is left unchanged.
			RUN_TYPE = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("RUN_TYPE");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Defaults are applied before updateMyRequestUrl so that a saved non-empty address or site
		// code can replace them.
		initConstParams();
		updateMyRequestUrl();

		// Each callback starts its activity with the Context it receives, not the one passed to
		// initPluginParams; jumpPersonInfo does nothing.
		MCLoginProxy.loginInstance().setUserInterface(new MCLoginProxy.MCUserInterface() {
			@Override
			public void loginInListener(Context context) {
				context.startActivity(new Intent(context, ZQLoginActivity.class));
			}

			@Override
			public void jumpToMainListener(Context context) {
				context.startActivity(new Intent(context, ZQMainActivity.class));
			}

			@Override
			public void jumpPersonInfo(Context context) {
			}
		});
	}

	private static void initConstParams() {
		// Only run types 0 and 1 are handled; any other value leaves every Const field as it was.
		// Case 1 also sets the cookie and session key names, failNum and IS_ZQ, which case 0
		// leaves alone.
		switch (RUN_TYPE) {
		case 0:
			Const.SITE_LOCAL_URL = "http://192.168.45.140:8088";
			Const.BASE_PATH = "/learnspace";
			Const.SHOW_USERNAME = true;
			Const.USERNAME = "10000000000000";
			Const.PASSWORD = "your_password";


			Const.DOWNURL = "";
			Const.SENDMAIL = new String[] { "bugreport@mail.example" };
			break;
		case 1:
			Const.SITE_LOCAL_URL = "https://training.example";
			Const.BASE_PATH = "/learnspace";
			Const.COOKIE_KEY = "UC00OOIIll11";
			Const.JSESSIONID_KEY = "JSESSIONID";
			Const.failNum = "failNum";
			Const.SHOW_USERNAME = true;
			Const.USERNAME = "";
			Const.PASSWORD = "";
			Const.IS_ZQ = true;






			Const.DOWNURL = "http://downloads.example/app/index.htm";
			Const.SENDMAIL = new String[]{""};
			break;
		}
	}

	private static void updateMyRequestUrl() {
		// Both values come from the USERINFO_FILE store.
		String address = MCUserDefaults.getUserDefaults(ZQMainApplication.getInstance(), Contants.USERINFO_FILE).getString(Contants.ADDRESS);
		String siteCode = MCUserDefaults.getUserDefaults(ZQMainApplication.getInstance(), Contants.USERINFO_FILE).getString(Contants.SITE_CODE);

		MCUserDefaults.getUserDefaults(ZQMainApplication.getInstance(), Contants.USERINFO_FILE).getString(Contants.LEARNSPACEADDRESS);

		// A stored address replaces Const.SITE_LOCAL_URL and a stored site code replaces
		// Const.SITECODE; an empty or missing one keeps the current value.
		if (!TextUtils.isEmpty(address)) {
			Const.SITE_LOCAL_URL = address;
		}
		if (!TextUtils.isEmpty(siteCode)) {
			Const.SITECODE = siteCode;
		}

		// Runs only after Const holds this start's final address and site code.
		XLRequestUrl.initUrl();

		RequestUrl.initUrl();
		// These four are assigned after RequestUrl.initUrl, so they override anything initUrl puts
		// in the same fields. Each is SITE_LOCAL_URL plus a fixed path: a stored address A gives
		// COURSE_DETAIL_URL = A + "/learnspace/u/openCourse/queryCourseDetail.json", and
		// COURSE_FIRSTDETAIL_URL points at that same endpoint.
		RequestUrl.getInstance().COURSE_FIRSTDETAIL_URL = Const.SITE_LOCAL_URL + "/learnspace/u/openCourse/queryCourseDetail.json";
		RequestUrl.getInstance().COURSE_DETAIL_URL = Const.SITE_LOCAL_URL + "/learnspace/u/openCourse/queryCourseDetail.json";
		RequestUrl.getInstance().GET_DIRECTORIES_URL = Const.SITE_LOCAL_URL + "/learnspace/u/resource/getDirectories.json";
		RequestUrl.getInstance().GET_NOTICE_LIST_URL = Const.SITE_LOCAL_URL + "/learnspace/u/notice/getNoticeList.json";
	}
}
