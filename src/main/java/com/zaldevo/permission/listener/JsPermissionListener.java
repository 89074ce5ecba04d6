/*
 * Callback for a permission request's outcome, permitted or cancelled, given with its request
 * code.
 */
package com.zaldevo.permission.listener;

public interface JsPermissionListener {

    void onPermit(int requestCode, String... permission);

    void onCancel(int requestCode, String... permission);

}
