/*
 * Builds one runtime permission request through a fluent chain and sends it from an activity. send
 * asks the system only for the permissions not yet granted. If none are missing, the listener gets
 * onPermit at once. Otherwise the request waits in a static map under its request code until the
 * activity passes the system result to onRequestPermissionResult. That method removes it and calls
 * onPermit or onCancel.
 */
package com.zaldevo.permission.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.zaldevo.permission.listener.JsPermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请：with(activity).requestCode(..).permission(..).callBack(..).send()，
 * 页面的 onRequestPermissionsResult 交给 onRequestPermissionResult
 */
public class JsPermission {

    /**
     * Pending requests, keyed by request code. A second send with the same code replaces the
     * first, whose listener then never hears back.
     */
    private static final Map<Integer, JsPermission> requests = new HashMap<Integer, JsPermission>();

    private final Activity activity;
    private int requestCode;
    private final List<String> permissions = new ArrayList<String>();
    private JsPermissionListener listener;

    private JsPermission(Activity activity) {
        this.activity = activity;
    }

    public static JsPermission with(Activity activity) {
        return new JsPermission(activity);
    }

    public JsPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public JsPermission permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public JsPermission callBack(JsPermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void send() {
        String[] all = permissions.toArray(new String[0]);
        List<String> denied = new ArrayList<String>();
        // Below Android 6.0 denied stays empty, so requestPermissions, which needs that level, is
        // never reached.
        if (JsPermissionUtils.needRequestPermission()) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            if (listener != null) {
                listener.onPermit(requestCode, all);
            }
            return;
        }
        requests.put(requestCode, this);
        activity.requestPermissions(denied.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry makes each request answer only once, and an unknown code is ignored.
        JsPermission request = requests.remove(requestCode);
        if (request == null || request.listener == null) {
            return;
        }
        // An empty result, as when the request is interrupted, counts as denied. A single refusal
        // among several makes the whole request denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        if (granted) {
            // The permissions passed on are the ones the system reports, which is the missing
            // subset and not the whole chain.
            request.listener.onPermit(requestCode, permissions);
        } else {
            request.listener.onCancel(requestCode, permissions);
        }
    }
}
