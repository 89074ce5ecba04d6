/* Stand-in for the obfuscated player engine's media format (the engine cannot be had): mime, size or channels and rate, codec config. */
package com.a.a.a;

import java.util.Collections;
import java.util.List;

public final class x {
    public final String mime;
    public final long durationUs;
    public final int width;
    public final int height;
    public final int channelCount;
    public final int sampleRate;
    public final List<byte[]> config;

    private x(String mime, long durationUs, int width, int height, int channelCount, int sampleRate, List<byte[]> data) {
        this.mime = mime;
        this.durationUs = durationUs;
        this.width = width;
        this.height = height;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.config = data == null ? Collections.<byte[]>emptyList() : data;
    }

    /** A format known only by its mime type. */
    public static x a(String id, String mime, int n, long durationUs) {
        return new x(mime, durationUs, -1, -1, -1, -1, null);
    }

    /** A text format. */
    public static x a(String id, String mime, int n, long durationUs, String language) {
        return new x(mime, durationUs, -1, -1, -1, -1, null);
    }

    /** An audio format. */
    public static x a(String id, String mime, int n, int m, long durationUs,
                      int channelCount, int sampleRate, List<byte[]> data, String language) {
        return new x(mime, durationUs, -1, -1, channelCount, sampleRate, data);
    }

    /** A video format. */
    public static x a(String id, String mime, int n, int m, long durationUs,
                      int width, int height, List<byte[]> data) {
        return new x(mime, durationUs, width, height, -1, -1, data);
    }
}
