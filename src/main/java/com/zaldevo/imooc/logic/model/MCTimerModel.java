/*
 * Holds the timing state of one course playback: the start time, a timer and its task, the course
 * id, and a player object. getTotalTime and getEnd ask the player for its duration and current
 * position when one is set, and otherwise return the values stored through setTotalTime or
 * endTime. getStopTime reads the clock on every call, and getDelay gives a fixed interval.
 */
package com.zaldevo.imooc.logic.model;

import android.widget.VideoView;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.view.JalnorioMediaPlayerView;

import java.util.Timer;
import java.util.TimerTask;

public class MCTimerModel {

    private long startTime;
    private Timer timer;
    private TimerTask task;
    /**
     * Typed as Object so that any of the three player types below can be stored. Any other type
     * makes the getters return 0.
     */
    private Object player;
    private String courseId;
    private long totalTime;
    public long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        // Nothing is stored, so each call returns the current time in milliseconds.
        return System.currentTimeMillis();
    }

    public Timer getTimer() {
        return timer;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public TimerTask getTask() {
        return task;
    }

    public void setTask(TimerTask task) {
        this.task = task;
    }

    /**
     * 两分钟
     */
    public long getDelay() {
        // Value in milliseconds.
        return 120000;
    }
    public long getTotalTime() {
        // With no player set, the value given to setTotalTime is used.
        if (player == null) {
            return totalTime;
        }
        // The checks run in order and the first matching type wins.
        if (player instanceof JalnorioMediaPlayer) {
            return ((JalnorioMediaPlayer) player).getDuration();
        }
        if (player instanceof VideoView){
            return ((VideoView)player).getDuration();
        }
        if (player instanceof JalnorioMediaPlayerView){
            return ((JalnorioMediaPlayerView)player).getDuration();
        }
        // A player of an unknown type gives 0, not the stored total.
        return 0;
    }

    public long getEnd() {
        if (player == null) {
            // endTime is public and is set directly; it is only used when no player is attached.
            return endTime;
        }
        if (player instanceof JalnorioMediaPlayer) {
            return ((JalnorioMediaPlayer) player).getCurrentPosition();
        }
        if (player instanceof VideoView){
            return ((VideoView)player).getCurrentPosition();
        }
        if (player instanceof JalnorioMediaPlayerView){
            return ((JalnorioMediaPlayerView)player).getCurrentPosition();
        }
        return 0;
    }


    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public Object getPlayer() {
        return player;
    }

    public void setPlayer(Object player) {
        this.player = player;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }
}
