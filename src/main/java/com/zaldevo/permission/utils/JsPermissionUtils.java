/*
 * Tells whether the platform asks for permissions at runtime, which is Android 6.0 (API 23) or
 * newer.
 */
package com.zaldevo.permission.utils;

import android.os.Build;

public class JsPermissionUtils {

    /**
     * 6.0 及以上需要运行时申请权限
     */
    public static boolean needRequestPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
