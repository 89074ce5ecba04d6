// Stand-in for the Umeng share SDK (not available here): a picture from the app's resources.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
