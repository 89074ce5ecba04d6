package com.jalnorio.flv;

import java.nio.ByteBuffer;

/**
 * An FLV video tag body: frame type and codec id, for AVC the packet type (0 config, 1 frame) and the
 * composition time, then the AVCDecoderConfigurationRecord or the length-prefixed NAL units.
 */
public class VideoSample {
    private static final byte[] START_CODE = {0, 0, 0, 1};
    public final byte[] data;
    final long timestamp;

    public VideoSample(byte[] data, long timestamp) {
        this.data = data;
        this.timestamp = timestamp;
    }

    public int getCodecId() {
        return data[0] & 0x0f;
    }

    /** 1 key frame, 2 inter frame, 3 disposable inter frame. */
    public int getFrameType() {
        return (data[0] >> 4) & 0x0f;
    }

    public int getPacketType() {
        return data[1];
    }

    public boolean isDroppable() {
        return getFrameType() == 3;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCompositionTime() {
        int value = ((data[2] & 0xff) << 16) | ((data[3] & 0xff) << 8) | (data[4] & 0xff);
        return (value << 8) >> 8;
    }

    /** From the config record: bytes of each NAL length field. */
    public int getNalLengthSize() {
        return (data[9] & 0x03) + 1;
    }

    /** The first sequence parameter set of the config record. */
    public byte[] getSps() {
        int length = ((data[11] & 0xff) << 8) | (data[12] & 0xff);
        byte[] sps = new byte[length];
        System.arraycopy(data, 13, sps, 0, length);
        return sps;
    }

    /** Writes the config record's parameter sets, each after a start code; returns the bytes written. */
    public int writeData(ByteBuffer buffer) {
        int start = buffer.position();
        int pos = 10;
        for (int list = 0; list < 2 && pos < data.length; list++) {
            int count = list == 0 ? data[pos] & 0x1f : data[pos] & 0xff;
            pos++;
            for (int i = 0; i < count; i++) {
                int length = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
                buffer.put(START_CODE);
                buffer.put(data, pos + 2, length);
                pos += 2 + length;
            }
        }
        return buffer.position() - start;
    }

    /** Writes the frame's NAL units, each after a start code instead of its length; returns the bytes written. */
    public int writeData(ByteBuffer buffer, int nalLengthSize) {
        int start = buffer.position();
        int pos = 5;
        while (pos + nalLengthSize <= data.length) {
            int length = 0;
            for (int i = 0; i < nalLengthSize; i++) {
                length = (length << 8) | (data[pos + i] & 0xff);
            }
            pos += nalLengthSize;
            length = Math.min(length, data.length - pos);
            buffer.put(START_CODE);
            buffer.put(data, pos, length);
            pos += length;
        }
        return buffer.position() - start;
    }
}
