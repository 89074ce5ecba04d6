/*
 * Stores a timeline span as start and end positions plus a total duration, and converts each end
 * to a fraction of that duration exactly as MediaLineModel does, as a separate serializable type.
 */
package com.jalnorio.media.model;

import java.io.Serializable;

public class SFPMediaLineModel implements Serializable {
    /**
     * 开始位置
     */
    public long startIndex;
    /**
     * 结束位置
     */
    public long  endIndex;
    /**
     * 总时长
     */
    public long duration;

    public SFPMediaLineModel() {
    }

    public SFPMediaLineModel(long startIndex, long endIndex, long duration) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.duration = duration;
    }

    public float getStartProgress() {
        if(duration == 0) {
            return 0;
        }
        return startIndex*1.0f/duration;
    }

    public float getEndProgress() {
        // A duration of 0 makes the end fraction 0 rather than a float division result; otherwise
        // end 750 over duration 1000 yields 0.75.
        if(duration == 0) {
            return 0;
        }
        return endIndex*1.0f/duration;
    }
}
