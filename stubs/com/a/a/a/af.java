/* Stand-in for the obfuscated player engine's renderer base (the engine cannot be had): takes one track of its source; decodes nothing. */
package com.a.a.a;

public abstract class af {
    final ab source;
    ab.a reader;
    int track = -1;
    boolean prepared;
    boolean ended;
    boolean pending;
    final aa holder = new aa(512 * 1024);

    protected af(ab source) {
        this.source = source;
    }

    /** Whether this renderer plays a track of that format. */
    protected abstract boolean handles(x format);

    protected void onFormat(x format) {
    }

    protected void onSample(aa sample) {
    }

    protected void onPosition(long positionUs) {
    }

    protected void handleMessage(int what, Object object) {
    }

    void reset() {
        reader = null;
        track = -1;
        prepared = false;
        ended = false;
        pending = false;
    }
}
