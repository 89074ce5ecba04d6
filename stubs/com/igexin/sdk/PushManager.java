/*
 * Stand-in for the Getui push SDK (not to be had here): it keeps the services the app registers
 * and whether push is on; in place of the push server, sendMessage hands a pass-through message
 * to the registered intent service, only while push is on.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {

    private static PushManager instance;

    private boolean pushOn = true;
    private Class<? extends Service> pushService;
    private Class<? extends GTIntentService> intentService;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        pushService = serviceClass;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentService = serviceClass;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    /** Delivers the payload to the registered intent service; nothing while push is off or nothing is registered. */
    public void sendMessage(Context context, byte[] payload) throws Exception {
        if (pushOn && pushService != null && intentService != null) {
            intentService.newInstance().onReceiveMessageData(context.getApplicationContext(),
                    new GTTransmitMessage(context.getPackageName(), payload));
        }
    }
}
