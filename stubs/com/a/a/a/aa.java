/* Stand-in for the obfuscated player engine's sample holder (the engine cannot be had): data, size, flags, time in us. */
package com.a.a.a;

import java.nio.ByteBuffer;

public final class aa {
    public ByteBuffer b;
    public int c;
    public int d;
    public long e;

    public aa(int capacity) {
        b = ByteBuffer.allocate(capacity);
    }

    void clear() {
        b.clear();
        c = 0;
        d = 0;
        e = 0;
    }
}
