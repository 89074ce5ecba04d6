/*
 * Estimates download speed in bytes per second over a sliding window of about three seconds.
 * addBytes keeps a running total and records a (total, time) sample at most once a second.
 * getSpeed first drops samples more than three seconds old, then divides the bytes added since the
 * oldest remaining sample by the time since it.
 */
package com.jalnorio.mediaplayer;

import java.util.LinkedList;

public class DownloadSpeedMeter {
    class Sample {
        long time;
        long bytes;
        Sample(long bytes, long time) {
            this.bytes = bytes;
            this.time = time;
        }
    }
    LinkedList samples = new LinkedList();
    long totalBytes;
    long lastTime;
    void prune() {
        lastTime = System.currentTimeMillis();
        while (samples.size() != 0) {
            Sample sample = (Sample)samples.getFirst();
            if (sample.time + 3000L < lastTime) samples.removeFirst();
            else break;
        }
    }
    public synchronized void addBytes(int bytes) {
        totalBytes += bytes;
        lastTime = System.currentTimeMillis();
        prune();
        // A new sample starts only when there is none or the newest one is over a second old,
        // which keeps the list to a few entries.
        if (samples.size() == 0 || ((Sample)samples.getLast()).time + 1000L < lastTime) {
            samples.offer(new Sample(totalBytes, lastTime));
        }
    }
    public synchronized long getSpeed() {
        prune();
        if (samples.size() == 0) {
            return 0;
        } else if (((Sample)samples.getFirst()).time == lastTime) {
            return 0;
        } else {
            // Example: oldest sample total 2000 at t=1000 and total now 6000 at t=3000 give 4000 *
            // 1000 / 2000 = 2000 bytes per second.
            return (totalBytes - ((Sample)samples.getFirst()).bytes) * 1000L / (lastTime - ((Sample)samples.getFirst()).time);
        }
    }
}
