/* Stand-in for the obfuscated player engine's audio renderer (the engine cannot be had): consumes audio samples, plays no sound. */
package com.a.a.a;

public class k extends af {

    public k(ab source) {
        super(source);
    }

    @Override
    protected boolean handles(x format) {
        return format != null && format.mime.startsWith("audio/");
    }
}
