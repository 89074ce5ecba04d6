/*
 * Holds permission name constants; CAMERA refers to Android's camera permission.
 */
package com.zaldevo.permission.config;

import android.Manifest;

public class PermissionConfig {

    public static final String CAMERA = Manifest.permission.CAMERA;

}
