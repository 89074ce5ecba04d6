/* Stand-in for the Getui push SDK (not to be had here): turning push on and off, kept as a flag since there is no server behind it. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager instance;

    /** Whether push is on; read by tests, as the SDK would stop delivering when off. */
    public boolean pushOn = true;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }
}
