/* Stand-in for the obfuscated player engine's text cue (the engine cannot be had). */
package com.a.a.a.c;

public class a_2 {
    public final CharSequence a;

    public a_2(CharSequence text) {
        this.a = text;
    }
}
