/*
 * Static helpers that read app and device details through the application instance from
 * MoocApplication. They use the package manager, the telephony and activity services, and Build
 * fields. Each call queries the system again and nothing is cached. toString joins seven of these
 * values into brace-delimited label:value segments.
 */
package cn.com.jalnorio.xlzx.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import java.util.List;

/**
 *  功能：可以说是一个获取设备信息的工具类
 */
public class DeviceUtils {

    /**
     * Returns null if the package lookup throws NameNotFoundException. The version and package
     * getters below read fields straight from this result.
     */
    public static PackageInfo getPackageInfo() {
        PackageManager pm = MoocApplication.getInstance().getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pm.getPackageInfo(MoocApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo;
    }

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) MoocApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    /**
     * The int version code becomes its decimal string, e.g. 7 gives "7".
     */
    public static String getVersionCode() {
        return String.valueOf(getPackageInfo().versionCode);
    }

    public static String getPackageName() {

        return getPackageInfo().packageName;
    }

    public static String getPhoneVersion() {
        // android系统版本号
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneName() {
        // 设备型号
        return Build.MODEL;
    }

    /**
     * TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission on Android.
     */
    public static String getDeviceId() {
        return getTelephonyManager().getDeviceId();
    }

    public static String getAppName() {
        PackageManager pm = MoocApplication.getInstance().getPackageManager();
        ApplicationInfo info = MoocApplication.getInstance().getApplicationInfo();
        return pm.getApplicationLabel(info).toString();
    }

    /**
     * 判断应用是否在前台
     *
     * @return 判断结果
     */
    public static boolean isAppForeground() {
        // Scans the running processes for one whose name equals the package name. The first match
        // decides the answer, and if none matches the result is false. Processes with a suffixed
        // name such as ":remote" never match.
        ActivityManager activityManager = (ActivityManager)
                MoocApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        // 遍历进程列表名
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

            if (appProcess.processName.equals(MoocApplication.getInstance().getPackageName())) {
                // 进程状态为前台运行
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }


    /**
     * An instance method that only calls the static getters. It yields seven segments in a fixed
     * order: device model, OS release, device ID, app label, version name, version code, package
     * name.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("{设备名称:");
        sb.append(getPhoneName());
        sb.append("}");

        sb.append("{系统版本:");
        sb.append(getPhoneVersion());
        sb.append("}");

        sb.append("{设备号:");
        sb.append(getDeviceId());
        sb.append("}");

        sb.append("{App应用名称:");
        sb.append(getAppName());
        sb.append("}");

        sb.append("{App应用版本:");
        sb.append(getVersionName());
        sb.append("}");

        sb.append("{App versionCode:");
        sb.append(getVersionCode());
        sb.append("}");

        sb.append("{App packageName:");
        sb.append(getPackageName());
        sb.append("}");

        return sb.toString();
    }
}
