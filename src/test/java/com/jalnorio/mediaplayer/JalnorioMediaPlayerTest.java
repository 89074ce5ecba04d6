/*
 * Tests the segmented-stream player against the stub site, which serves a meta.json, segment files
 * per quality and a subtitle file under VIDEO. setUp builds a MediaPlayerImpl for a bare activity,
 * gives it the stub as its only server, and records every state change, video size and subtitle in
 * fields the tests read. Some tests play through start(). Others read an Mp4SampleStream's reader
 * directly: they poll reader.a(position) until it returns true, drain samples per track, then call
 * e().
 */
package com.jalnorio.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.com.jalnorio.zqxh.TestSite;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer.PlayerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JalnorioMediaPlayerTest {
    /**
     * Relative to the server root; setServers gets the root with a trailing slash, so paths here
     * start without one.
     */
    static final String VIDEO = "videoForSeg/yunPan/demo01.VIDEOSEGMENTS";
    private StubServer stub;
    private MediaPlayerImpl player;
    /**
     * Every state is appended in order; tests check membership, not an exact sequence.
     */
    private final List<PlayerState> states = new ArrayList<>();
    private final List<String> subtitles = new ArrayList<>();
    private int width;
    private int height;

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = (MediaPlayerImpl) JalnorioMediaPlayer.Factory.newInstance(activity);
        player.setServers(new String[]{stub.url() + "/"});
        player.addListener(new JalnorioMediaPlayer.Listener() {
            @Override
            public void onPlaybackStateChange(JalnorioMediaPlayer mediaPlayer) {
                states.add(mediaPlayer.getPlaybackState());
            }

            @Override
            public void onVideoSizeChanged(JalnorioMediaPlayer mediaPlayer) {
                width = mediaPlayer.getVideoWidth();
                height = mediaPlayer.getVideoHeight();
            }

            @Override
            public void onSubtitle(JalnorioMediaPlayer mediaPlayer, String text) {
                subtitles.add(text);
            }
        });
    }

    @After
    public void tearDown() {
        player.release();
        stub.stop();
    }

    private void prepare(String path) {
        player.setDataSource(path);
        player.prepareAsync();
        // prepareAsync returns before the meta is loaded; waiting until the state leaves Preparing
        // accepts both Prepared and PrepareError, so callers assert which one they got.
        TestSite.waitFor(() -> player.getPlaybackState() != PlayerState.Preparing);
    }

    @Test
    public void aStreamPlaysToTheEndWithItsSizeAndSubtitles() {
        prepare(VIDEO + "/meta.json");
        assertEquals(PlayerState.Prepared, player.getPlaybackState());
        // In milliseconds: 2000 matches the 20 video samples at 100 ms steps checked in the next
        // test.
        assertEquals(2000, player.getDuration());
        assertEquals(Arrays.asList("360P", "720P"), Arrays.asList(player.getQualityLevels()));
        // Index 0 is the first listed level, 360P.
        assertEquals(0, player.getCurrentQuality());
        player.setSubtitle(stub.url() + "/" + VIDEO + "/subtitle.srt");

        player.start();
        TestSite.waitFor(() -> states.contains(PlayerState.PlaybackCompleted));
        assertTrue(states.contains(PlayerState.PLAYING));
        assertEquals(640, width);
        assertEquals(360, height);
        assertEquals("第一节 证券市场概述", subtitles.get(0));
        assertTrue(subtitles.contains("第二节 证券发行"));
        // Checked as above 1900 rather than equal to 2000, leaving room for where the last
        // position update landed.
        assertTrue(player.getCurrentPosition() > 1900);
    }

    /** What the engine reads: configs first, then every served sample of both segments in time order. */
    @Test
    public void theSampleStreamHandsOutTheServedSamplesInOrder() {
        prepare(VIDEO + "/meta.json");
        List<Long> video = new ArrayList<>();
        List<Long> audio = new ArrayList<>();
        // Indexed by track: readAll gets 0 for audio and 1 for video, so sample rate and channels
        // are read from slot 0 and width and height from slot 1.
        com.a.a.a.x[] formats = new com.a.a.a.x[2];
        Mp4SampleStream stream = new Mp4SampleStream(0, player);
        com.a.a.a.ab.a reader = stream.a();
        // Reading starts only after reader.a(0L) returns true, which may take several main-looper
        // passes.
        TestSite.waitFor(() -> reader.a(0L));
        assertEquals(2, reader.c());
        readAll(reader, 0, audio, formats);
        readAll(reader, 1, video, formats);
        reader.e();

        assertEquals(44100, formats[0].sampleRate);
        assertEquals(2, formats[0].channelCount);
        assertEquals(640, formats[1].width);
        assertEquals(360, formats[1].height);
        List<Long> expected = new ArrayList<>();
        // Video times are in microseconds, one every 100 ms from 0 to 1900: t = 1500 gives
        // 1500000, 20 entries in all.
        for (long t = 0; t < 2000; t += 100) {
            expected.add(t * 1000);
        }
        assertEquals(expected, video);
        // Audio is checked only by its count and by each time being later than the one before.
        assertEquals(87, audio.size());
        for (int i = 1; i < audio.size(); i++) {
            assertTrue(audio.get(i) > audio.get(i - 1));
        }
    }

    /**
     * Reads one track until reader.a returns -1, storing format.a in formats[track] on -4 and
     * adding sample.e to times on -3; any other result just loops. It fails after 10 s, so a track
     * that never returns -1 cannot hang the test.
     */
    private void readAll(com.a.a.a.ab.a reader, int track, List<Long> times, com.a.a.a.x[] formats) {
        com.a.a.a.y format = new com.a.a.a.y();
        com.a.a.a.aa sample = new com.a.a.a.aa(512 * 1024);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The same sample object is reused, so sample.b is cleared before every read.
            sample.b.clear();
            int result = reader.a(track, 0, format, sample, false);
            if (result == -1) {
                return;
            } else if (result == -4) {
                formats[track] = format.a;
            } else if (result == -3) {
                times.add(sample.e);
            }
        }
        throw new AssertionError("stream did not end");
    }

    @Test
    public void aSeekStartsAtTheKeyFrameOfItsSegmentAndPlaysFromThere() {
        prepare(VIDEO + "/meta.json");
        // seekTo reports the new position at once, before any data for it is read.
        player.seekTo(1500);
        assertEquals(1500, player.getCurrentPosition());

        List<Long> video = new ArrayList<>();
        Mp4SampleStream stream = new Mp4SampleStream(1500, player);
        com.a.a.a.ab.a reader = stream.a();
        // The same position in microseconds: 1500 ms becomes 1500000.
        TestSite.waitFor(() -> reader.a(1500000L));
        com.a.a.a.y format = new com.a.a.a.y();
        com.a.a.a.aa sample = new com.a.a.a.aa(512 * 1024);
        // Loops with no time limit until four track-1 times are collected, each turned into ms by
        // dividing by 1000.
        while (video.size() < 4) {
            sample.b.clear();
            if (reader.a(1, 1500000, format, sample, false) == -3) {
                video.add(sample.e / 1000);
            }
        }
        reader.e();
        // the key frame to decode from, then the late disposable frames 1100 and 1300 are dropped
        assertEquals(Arrays.asList(1000L, 1200L, 1400L, 1500L), video);
        // Every range request must be for 360P/1.flv, the segment that holds 1500 at quality 0; a
        // request for segment 0 would mean reading restarted from the beginning.
        for (Object request : stub.list("playerRangeRequests")) {
            assertTrue(request.toString(), request.toString().contains("/360P/1.flv"));
        }

        player.start();
        TestSite.waitFor(() -> states.contains(PlayerState.PlaybackCompleted));
        assertTrue(player.getCurrentPosition() >= 1900);
    }

    /** A loader that ended before prepare was polled again (a small stream) is kept and answers it. */
    @Test
    public void prepareKeepsALoaderThatHasAlreadyEnded() {
        prepare(VIDEO + "/meta.json");
        Mp4SampleStream stream = new Mp4SampleStream(0, player);
        com.a.a.a.ab.a reader = stream.a();
        reader.a(0L);
        // Taken after the first poll; assertSame below checks that the later poll keeps this same
        // loader.
        ChunkLoaderThread loader = stream.loaderThread;
        TestSite.waitFor(() -> loader.finished);
        assertTrue(reader.a(0L));
        assertSame(loader, stream.loaderThread);
        reader.e();
    }

    /** At half speed each audio sample goes out twice; a seek drops the repeat still owed from before it. */
    @Test
    public void aSeekAtHalfSpeedHandsOutNoAudioFromBeforeIt() {
        prepare(VIDEO + "/meta.json");
        player.setPlayBackRate(0.5);
        Mp4SampleStream stream = new Mp4SampleStream(0, player);
        com.a.a.a.ab.a reader = stream.a();
        TestSite.waitFor(() -> reader.a(0L));
        com.a.a.a.aa sample = new com.a.a.a.aa(512 * 1024);
        readSample(reader, 0L, sample);
        // Comes right after one audio sample was read at 0, so at half speed its repeat is still
        // owed at this point.
        reader.b(1500000L);
        readSample(reader, 1500000L, sample);
        reader.e();
        // the first audio of the segment that holds 1500 is at 1000
        assertTrue(String.valueOf(sample.e), sample.e >= stream.toPlaybackTimeUs(1000));
    }

    /**
     * Reads track 0 until a result is -3, leaving that sample in sample; after 10 s it stops
     * without failing, and the caller's assertion sees whatever was last read.
     */
    private void readSample(com.a.a.a.ab.a reader, long positionUs, com.a.a.a.aa sample) {
        com.a.a.a.y format = new com.a.a.a.y();
        long end = System.currentTimeMillis() + 10000;
        do {
            sample.b.clear();
        } while (reader.a(0, positionUs, format, sample, false) != -3 && System.currentTimeMillis() < end);
    }

    @Test
    public void aMetaPathThatIsNotThereEndsInPrepareError() {
        prepare("videoForSeg/yunPan/missing.VIDEOSEGMENTS/meta.json");
        assertEquals(PlayerState.PrepareError, player.getPlaybackState());
        // A failed prepare must not be left by calling start().
        player.start();
        assertEquals(PlayerState.PrepareError, player.getPlaybackState());
    }
}
