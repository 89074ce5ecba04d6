/* Stand-in for the obfuscated player engine's video renderer (the engine cannot be had): consumes video samples, reports the size. */
package com.a.a.a;

import android.content.Context;
import android.os.Handler;

/**
 * Keeps the surface sent with message 1 and posts each new positive frame size to the listener;
 * this stub ignores the mode, wait time and count arguments and draws nothing.
 */
public class t extends af {

    /** Video events: the size of the frames. */
    public interface a {
        void a(int width, int height);
    }

    private final Handler handler;
    private final a listener;
    private int width = -1;
    private int height = -1;
    Object surface;

    public t(Context context, ab source, int mode, long waitMs, Handler handler,
             a listener, int count) {
        super(source);
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    protected boolean handles(x format) {
        return format != null && format.mime.startsWith("video/");
    }

    @Override
    protected void onFormat(x format) {
        final int w = format.width;
        final int h = format.height;
        if (w > 0 && h > 0 && (w != width || h != height)) {
            width = w;
            height = h;
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(w, h);
                    }
                });
            }
        }
    }

    @Override
    protected void handleMessage(int what, Object object) {
        if (what == 1) {
            surface = object;
        }
    }
}
