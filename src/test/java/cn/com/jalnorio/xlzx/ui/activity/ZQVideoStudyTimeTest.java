/*
 * Checks what the video screen reports when opened from a course: resuming at a stored break
 * point, and the study time, play record and break point sent on leaving. setUp sets the base path
 * before starting the stub, opens a session for the test account and puts its id in the cookie,
 * and routes streams to the stub as the preview test does. open builds the intent with a section
 * and a course as the course screen passes them. The tests drive the lifecycle through the
 * controller and read the studyTimes, videoRecords and breakPoints lists from the stub.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import cn.com.jalnorio.zqxh.TestSite;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.media.JalnorioMediaPlayerMP4Fragment;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.R;
import com.zaldevo.imooc.logic.model.MCCourseModel;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.utils.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZQVideoStudyTimeTest {
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        // Set before the stub is started.
        Const.BASE_PATH = "/learnspace";
        stub = TestSite.start();
        // The cookie carries the session opened for the test account.
        Const.COOKIE_VALUE = "JSESSIONID=" + stub.newSession("13800000001");
        TestSite.proxyStreams(stub);
    }

    @After
    public void tearDown() {
        TestSite.clearStreamProxy();
        stub.stop();
    }

    private static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** The video screen with what the course screen passes for a video section. */
    private static ActivityController<ZQVideoPreviewActivity> open() {
        MCSectionModel section = new MCSectionModel();
        section.setId("v1001");
        Bundle bundle = new Bundle();
        bundle.putSerializable("section", section);
        // The course is parsed from JSON holding only its id, c1001, the course id the break point
        // is stored under.
        bundle.putSerializable("course", new MCCourseModel().modelWithData("{\"id\":\"c1001\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZQVideoPreviewActivity.class).putExtras(bundle)
                .putExtra("videoPath", "videoForSeg/yunPan/demo01.VIDEOSEGMENTS/meta.json");
        return Robolectric.buildActivity(ZQVideoPreviewActivity.class, intent).setup();
    }

    @Test
    public void aCourseVideoResumesAtItsBreakPointAndLeavesItsStudyTimeOnTheSite() {
        // A break point at 1 s for this user, course and section, where playback should resume.
        JSONObject point = new JSONObject();
        point.put("loginId", "13800000001");
        point.put("courseId", "c1001");
        point.put("itemId", "v1001");
        point.put("videoTime", "1");
        stub.list("breakPoints").add(point);

        ActivityController<ZQVideoPreviewActivity> controller = open();
        ImageButton playPause = controller.get().findViewById(R.id.mediacontroller_play_pause);
        TestSite.waitFor(() -> icon(playPause) == R.drawable.jalnorio_mediaplayer_pause);
        TestSite.waitFor(() -> icon(playPause) == R.drawable.jalnorio_mediaplayer_play);
        // Leaving the screen, without destroying it, sends the reports.
        controller.pause().stop();

        // All three arrive asynchronously; the break point object is the one added above, and its
        // videoTime turning "2" shows the existing entry was updated in place.
        TestSite.waitFor(() -> stub.list("studyTimes").size() == 1 && stub.list("videoRecords").size() == 1
                && "2".equals(point.getString("videoTime")));
        JSONObject time = stub.list("studyTimes").getJSONObject(0);
        assertEquals("video", time.getString("type"));
        assertEquals("v1001", time.getString("itemId"));
        assertTrue(time.getIntValue("studyTime") >= 1);
        JSONObject played = stub.list("videoRecords").getJSONObject(0);
        // Playback started at the stored break point (1 s) and ran to the end (2 s).
        assertEquals("1", played.getString("startTime"));
        assertEquals("2", played.getString("endTime"));
        // Still one break point: the entry was updated, not added.
        assertEquals(1, stub.list("breakPoints").size());
        controller.destroy();
    }

    @Test
    public void aVideoLeftAndComeBackToPlaysOnTapAndRecordsTheTimeAfterTheReturn() {
        ActivityController<ZQVideoPreviewActivity> controller = open();
        JalnorioMediaPlayer player = ((JalnorioMediaPlayerMP4Fragment) controller.get().getFragmentManager()
                .findFragmentById(cn.com.jalnorio.zqxh.R.id.fm_video_preview)).getPlayer();
        // a second of the two-second video, then the user leaves: the break point is 1 s
        TestSite.waitFor(() -> player.getCurrentPosition() >= 1000);
        // Leaving at about 1 s sends the first study time.
        controller.pause().stop();
        TestSite.waitFor(() -> stub.list("studyTimes").size() == 1);

        // After the return the test taps play itself; the waits below then see playback start from
        // that tap.
        controller.restart().resume();
        ImageButton playPause = controller.get().findViewById(R.id.mediacontroller_play_pause);
        playPause.performClick();
        TestSite.waitFor(() -> icon(playPause) == R.drawable.jalnorio_mediaplayer_pause);
        TestSite.waitFor(() -> icon(playPause) == R.drawable.jalnorio_mediaplayer_play);
        // A position past 1.9 s of the two-second video shows playback ran to the end.
        assertTrue(player.getCurrentPosition() > 1900);
        controller.pause().stop();
        // A second study time is sent for the time played after the return.
        TestSite.waitFor(() -> stub.list("studyTimes").size() == 2);
        assertTrue(stub.list("studyTimes").getJSONObject(1).getIntValue("studyTime") >= 1);
        controller.destroy();
    }
}
