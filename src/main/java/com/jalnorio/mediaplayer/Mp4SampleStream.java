/*
 * Feeds timed audio and video samples from a background chunk loader to a track-reading interface.
 * a(long) starts a loader and reports ready once the header and tracks are loaded, assigning track
 * indices. Reads poll the loader's queues and emit a new format when a config sample changes. They
 * write sample data and rescale timestamps by the playback rate, duplicating or skipping audio
 * samples and dropping some video frames to suit the rate. b(long) replaces the loader at a new
 * position and resets per-position state. a() and e() count references, and the last e() stops the
 * loader.
 */
package com.jalnorio.mediaplayer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

class Mp4SampleStream implements com.a.a.a.ab, com.a.a.a.ab.a {
    ChunkLoaderThread loaderThread;
    private boolean hasAudioTrack;
    private boolean hasVideoTrack;
    /**
     * One flag per track index 0 and 1, set on restart so each track returns -5 once before giving
     * more samples.
     */
    private boolean[] pendingFormatChange;
    private int audioTrackIndex;
    private int videoTrackIndex;
    private boolean prepared;
    private boolean audioEnabled;
    private boolean videoEnabled;
    private boolean resetPending;
    private com.jalnorio.flv.AudioSample lastAudioSample;
    private com.jalnorio.flv.VideoSample lastVideoSample;
    private int audioSampleCount;
    private int referenceCount;
    private com.jalnorio.flv.AudioSample pendingAudioSample;
    /**
     * How many more times pendingAudioSample is delivered; zero means the next audio read polls
     * the queue.
     */
    private int pendingAudioRepeats;
    private long lastVideoTimeUs;
    /**
     * Added to every audio timestamp; derived from the sample offset and rate in the last audio
     * config.
     */
    private long audioOffsetUs;
    private int nalLengthSize;
    private MediaPlayerImpl player;

    Mp4SampleStream(long startPositionMs, MediaPlayerImpl player) {
        pendingFormatChange = new boolean[]{false, false};
        audioTrackIndex = -1;                   
        videoTrackIndex = -1;                   
        prepared = false;
        audioEnabled = true;
        videoEnabled = true;
        resetPending = false;
        audioSampleCount = 0;
        lastVideoTimeUs = 0L;
        referenceCount = 0;
        this.player = player;
        positionMs = startPositionMs;
    }
    /**
     * Anchor for rate scaling; set by the constructor and by each restart.
     */
    private long positionMs;

    long toPlaybackTimeUs(long timeUs) {
        // Example: positionMs 10000, timeUs 14000 and rate 2 give 4000 / 2 + 10000 = 12000,
        // returned as 12000000.
        return (long)((timeUs - positionMs) / player.getPlayBackRate() + positionMs) * 1000L;
    }

    @Override
    public boolean a(long positionUs) {
        if (prepared) {
            return true;
        }
        // Starts a loader only if none was started, so repeated calls while waiting do not spawn
        // more threads, and a loader that has already read a small stream to its end is kept.
        if (loaderThread == null) {
            if (player.downloadTaskRunner != null) {
                loaderThread = new LocalChunkLoaderThread(this, player, positionMs);
            } else {
                loaderThread = new ChunkLoaderThread(this, player, positionMs, !player.istAllowNetworkLoading());
            }
            loaderThread.start();
        }

        // Returns false until the loader has both header and tracks; the caller polls again, and
        // the same loader is reused.
        if (!loaderThread.headerLoaded || !loaderThread.tracksLoaded) {
            return false;
        }

        hasAudioTrack = loaderThread.header.hasAudio();
        hasVideoTrack = loaderThread.header.hasVideo();

        // With both tracks, audio is 0 and video is 1; a lone track takes 0, and a missing one
        // stays -1 so no index matches it.
        if (hasAudioTrack && hasVideoTrack) {
            audioTrackIndex = 0;
            videoTrackIndex = 1;
        } else {
            audioTrackIndex = (hasAudioTrack) ? 0 : -1;
            videoTrackIndex = (hasVideoTrack) ? 0 : -1;
        }

        prepared = true;
        return true;
    }

    @Override
    public void b() {
    }

    @Override
    public int c() {
        if (hasAudioTrack && hasVideoTrack) {
            return 2;
        }
        return (hasAudioTrack || hasVideoTrack) ? 1 : 0;
    }

    @Override
    public com.a.a.a.x a(int trackIndex) {
        if (trackIndex == audioTrackIndex) {
            // Formats here carry no config; the configured format is sent from a read when a
            // config sample arrives.
            return com.a.a.a.x.a(null, "audio/mp4a-latm", -1, -1L);
        }
        if (trackIndex == videoTrackIndex) {
            return com.a.a.a.x.a(null, "video/avc", -1, -1L);
        }
        return null;
    }

    @Override
    public void a(int trackIndex, long positionUs) {
        boolean prevAudioEnabled = audioEnabled;
        boolean prevVideoEnabled = videoEnabled;

        if (trackIndex == audioTrackIndex) {
            audioEnabled = true;
        }
        if (trackIndex == videoTrackIndex) {
            videoEnabled = true;
        }

        // A restart happens only when enabling actually changed a flag.
        if (prevAudioEnabled != audioEnabled || prevVideoEnabled != videoEnabled) {
            b(positionUs);
        }
    }

    @Override
    public void b(int trackIndex) {
        if (trackIndex == audioTrackIndex) {
            audioEnabled = false;
        }
        if (trackIndex == videoTrackIndex) {
            videoEnabled = false;
        }
    }

    @Override
    public boolean b(int trackIndex, long timeUs) {
        // Once the loader has finished, every track reports ready so reads can return -1.
        if (loaderThread.finished) {
            return true;
        }
        if (trackIndex == audioTrackIndex) {
            // Repeats still owed count as buffered audio, even when the queue is empty.
            return pendingAudioRepeats != 0 || loaderThread.audioQueue.size() > 0;
        }
        return loaderThread.videoQueue.size() > 0;
    }

    @Override
    public int a(int trackIndex, long positionUs, com.a.a.a.y formatHolder, 
                 com.a.a.a.aa sampleHolder, boolean formatOnly) {
        // Any read marks the stream so the next b(long) restarts, even at an unchanged position.
        resetPending = true;

        if (pendingFormatChange[trackIndex]) {
            pendingFormatChange[trackIndex] = false;
            return -5;
        }
        if (formatOnly) {
            return -2;
        }

        while (true) {
            com.jalnorio.flv.AudioSample audioSample;

            if (trackIndex == audioTrackIndex) {
                // Handle multi-rate audio duplication
                if (pendingAudioRepeats > 0 && pendingAudioSample != null) {
                    audioSample = pendingAudioSample;
                    pendingAudioRepeats--;
                    if (pendingAudioRepeats == 0) {
                        pendingAudioSample = null;
                    }
                } else {
                    // Taking a sample off the queue releases its bytes from the loader's buffer
                    // total.
                    audioSample = loaderThread.audioQueue.poll();
                    if (audioSample == null) {
                        return loaderThread.finished && loaderThread.audioQueue.isEmpty() ? -1 : -2;
                    }

                    loaderThread.addBufferedBytes(-audioSample.data.length);

                    if (!audioSample.isSequenceHeader()) {
                        audioSampleCount++;
                        pendingAudioSample = audioSample;
                        // Example: at rate 1, floor(n + 0.5) - floor(n - 0.5) is always 1. At rate
                        // 2, n = 1 gives 0 and n = 2 gives 1, so every other sample is skipped. At
                        // rate 0.5, n = 1 gives floor(3) - floor(1) = 2, so each sample plays
                        // twice.
                        pendingAudioRepeats = (int)(Math.floor((audioSampleCount + 0.5d) / player.getPlayBackRate())
                                - Math.floor((audioSampleCount - 0.5d) / player.getPlayBackRate()));
                        if (pendingAudioRepeats > 0) {
                            pendingAudioSample = audioSample;
                        }
                        // Loops so the repeat branch delivers the sample; with zero repeats it is
                        // skipped.
                        continue;
                    }
                }

                // Samples with another codec id return -2 with no data.
                if (audioSample.getCodecId() != 10) {
                    return -2;
                }

                if (audioSample.isSequenceHeader()) {
                    // Configs are compared by bytes, so only a changed config emits a format and
                    // returns -4; an equal one is skipped.
                    if (lastAudioSample == null || !Arrays.equals(lastAudioSample.data, audioSample.data)) {
                        lastAudioSample = audioSample;

                        ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
                        audioSample.writeData(byteBuffer);
                        ((Buffer) byteBuffer).flip();

                        byte[] config = new byte[byteBuffer.limit()];
                        byteBuffer.get(config);

                        ArrayList<byte[]> configList = new ArrayList<>();
                        configList.add(config);

                        AacConfig aacConfig = new AacConfig(config);
                        formatHolder.a = com.a.a.a.x.a(null, "audio/mp4a-latm", -1, -1, -1L,
                                aacConfig.getChannelCount(), aacConfig.getSampleRate(), configList, null);

                        audioOffsetUs = aacConfig.getSampleOffset() * 1000 / aacConfig.getSampleRate();
                        return -4;
                    }
                    continue;  // Duplicate config, skip
                }

                // Audio data sample
                if (sampleHolder.b != null) {
                    // Without a buffer the size is 0, but the timestamp and flag are still set.
                    sampleHolder.c = audioSample.writeData(sampleHolder.b);
                } else {
                    sampleHolder.c = 0;
                }
                sampleHolder.e = toPlaybackTimeUs(audioSample.getTimestamp() + audioOffsetUs);
                // Every audio sample gets flag bit 1; video gets it only for frame type 1.
                sampleHolder.d |= 1;
                return -3;

            } else if (trackIndex == videoTrackIndex) {
                com.jalnorio.flv.VideoSample videoSample = loaderThread.videoQueue.poll();

                if (videoSample == null) {
                    return loaderThread.finished && loaderThread.videoQueue.isEmpty() ? -1 : -2;
                }

                loaderThread.addBufferedBytes(-videoSample.data.length);

                // Codec ids other than 7, packet types other than 0 and 1, and repeated configs
                // return nothing and loop to the next sample.
                if (videoSample.getCodecId() == 7) {
                    if (videoSample.getPacketType() == 1) {
                        if (videoSample.isDroppable()) {
                            // Example at rate 1: after a frame delivered at 1000, a droppable
                            // frame at 1030 is 30 apart, under 40, and is dropped.
                            long presentationTime = toPlaybackTimeUs(videoSample.getTimestamp() + videoSample.getCompositionTime() + 40L);
                            if (presentationTime < positionUs || videoSample.getTimestamp() - lastVideoTimeUs < player.getPlayBackRate() * 40.0d) {
                                continue;  // Drop a droppable frame that is late or too close to the previous one
                            }
                        }

                        // Only delivered frames move this mark (a restart clears it), so spacing
                        // is measured from the last frame actually output.
                        lastVideoTimeUs = videoSample.getTimestamp();

                        if (sampleHolder.b != null) {
                            // The NAL length size comes from the last config sample; before any
                            // config it is the field default 0.
                            sampleHolder.c = videoSample.writeData(sampleHolder.b, nalLengthSize);
                        } else {
                            sampleHolder.c = 0;
                        }
                        sampleHolder.e = toPlaybackTimeUs(videoSample.getTimestamp() + videoSample.getCompositionTime());

                        if (videoSample.getFrameType() == 1) {
                            sampleHolder.d |= 1;
                        }
                        return -3;

                    } else if (videoSample.getPacketType() == 0) {
                        // An unchanged config falls through and the loop moves on.
                        if (lastVideoSample == null || !Arrays.equals(lastVideoSample.data, videoSample.data)) {
                            lastVideoSample = videoSample;
                            nalLengthSize = videoSample.getNalLengthSize();
                            AvcConfig avcConfig = new AvcConfig(videoSample.getSps());

                            ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
                            videoSample.writeData(byteBuffer);
                            ((Buffer) byteBuffer).flip();

                            byte[] config = new byte[byteBuffer.limit()];
                            byteBuffer.get(config);

                            ArrayList<byte[]> configList = new ArrayList<>();
                            configList.add(config);

                            formatHolder.a = com.a.a.a.x.a(null, "video/avc", -1, -1, -1L,
                                    avcConfig.width, avcConfig.height, configList);

                            return -4;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void b(long positionUs) {
        // Restarts when the position changed or a read happened since the last restart. Clearing
        // the cached configs forces formats to be sent again; repeats owed to an audio sample and
        // the last video time belong to the old position and are dropped.
        if (resetPending || positionMs != positionUs / 1000L) {
            positionMs = positionUs / 1000L;
            pendingFormatChange[0] = true;
            pendingFormatChange[1] = true;
            lastAudioSample = null;
            lastVideoSample = null;
            pendingAudioSample = null;
            pendingAudioRepeats = 0;
            lastVideoTimeUs = 0L;

            // Only a live loader is stopped; a finished one is simply replaced.
            if (loaderThread != null && loaderThread.isAlive()) {
                loaderThread.stopLoading();
                loaderThread = null;
            }
            if (player.downloadTaskRunner != null) {
                loaderThread = new LocalChunkLoaderThread(this, player, positionMs);
            } else {
                loaderThread = new ChunkLoaderThread(this, player, positionMs, !player.istAllowNetworkLoading());
            }
            loaderThread.start();
            resetPending = false;
        }
    }

    @Override
    public long d() {
        // Returns -3 once the loader has finished; otherwise the loader's buffered position,
        // rescaled like sample times.
        return loaderThread.finished ? -3L : toPlaybackTimeUs(loaderThread.bufferedUntil);
    }

    @Override
    public com.a.a.a.ab.a a() {
        // Each a() must be matched by an e(); the loader is stopped only when the count returns to
        // zero.
        referenceCount++;
        return this;
    }

    @Override
    public void e() {
        referenceCount--;
        if (referenceCount == 0 && loaderThread != null && loaderThread.isAlive()) {
            loaderThread.stopLoading();
            loaderThread = null;
        }
    }

    long getDownloadSpeed() {
        return loaderThread == null ? 0 : loaderThread.getDownloadSpeed();
    }

    public long getBufferedPositionUs() {
        // Zero when no loader exists or it has ended.
        return (loaderThread == null || !loaderThread.isAlive()) ? 0L : loaderThread.tracker.getPositionUs();
    }
}
