package cn.com.jalnorio.xlzx.index;

import com.zaldevo.imooc.ui.ActivityManager;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

/**
 * The app's Application (manifest android:name). It is also the MoocApplication, so
 * ZQMainApplication.getInstance() and MoocApplication.getInstance() give this one object.
 */
public class ZQMainApplication extends MoocApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(ActivityManager.getInstance());
		XLInitInformation.initPluginParams(this);
	}
}
