/* Stand-in for the Getui push SDK (not to be had here): the service the app subclasses; it has no server behind it and delivers nothing by itself. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
