// Stand-in for the Umeng share SDK (not available here): shares to nowhere and tells the listener as the SDK does.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private String text;
    private UMWeb media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * There is no share board here: the first place of the display list is taken as chosen. The
     * share goes nowhere; the listener hears onStart, then onResult (onError when there is nothing
     * to share), on the main thread as from the SDK.
     */
    public void open() {
        if (displayList.length == 0 || listener == null) {
            return;
        }
        final SHARE_MEDIA platform = displayList[0];
        final boolean empty = TextUtils.isEmpty(text) && (media == null || TextUtils.isEmpty(media.toUrl()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (activity == null || empty) {
                    listener.onError(platform, new IllegalArgumentException("nothing to share"));
                } else {
                    listener.onResult(platform);
                }
            }
        });
    }
}
