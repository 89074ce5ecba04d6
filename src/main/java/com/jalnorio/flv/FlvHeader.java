package com.jalnorio.flv;

/** The 9-byte FLV file header: which tracks the file has. */
public class FlvHeader {
    final int flags;

    FlvHeader(int flags) {
        this.flags = flags;
    }

    public boolean hasAudio() {
        return (flags & 0x04) != 0;
    }

    public boolean hasVideo() {
        return (flags & 0x01) != 0;
    }
}
