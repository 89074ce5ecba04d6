package com.jalnorio.flv;

import java.nio.ByteBuffer;

/** An FLV audio tag body: sound format byte, for AAC the packet type, then the payload. */
public class AudioSample {
    public final byte[] data;
    final long timestamp;

    public AudioSample(byte[] data, long timestamp) {
        this.data = data;
        this.timestamp = timestamp;
    }

    public int getCodecId() {
        return (data[0] >> 4) & 0x0f;
    }

    /** An AAC AudioSpecificConfig rather than a frame. */
    public boolean isSequenceHeader() {
        return getCodecId() == 10 && data.length > 1 && data[1] == 0;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Writes the payload (the config for a sequence header) and returns its length. */
    public int writeData(ByteBuffer buffer) {
        int skip = getCodecId() == 10 ? 2 : 1;
        int length = Math.max(0, data.length - skip);
        buffer.put(data, skip, length);
        return length;
    }
}
