/*
 * Holds one span of a timeline as start and end positions within a total duration, and reports
 * each end as a fraction of that duration.
 */
package com.jalnorio.media.model;

import java.io.Serializable;

public class MediaLineModel implements Serializable {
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

    public MediaLineModel() {
    }

    public MediaLineModel(long startIndex, long endIndex, long duration) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.duration = duration;
    }

    public float getStartProgress() {
        // A zero duration returns 0 instead of a float division giving NaN or infinity; otherwise
        // start 250 over duration 1000 gives 0.25.
        if(duration == 0) {
            return 0;
        }
        return startIndex*1.0f/duration;
    }

    public float getEndProgress() {
        if(duration == 0) {
            return 0;
        }
        return endIndex*1.0f/duration;
    }
}
