/*
 * Drives the three-screen courseware activities (video, no-thumb and base) under Robolectric
 * against coursewares c1001 and c1002 and a missing one, all served by the stub site. open builds
 * the Intent the list screen would send, with link, manifest path and cloud path under one header,
 * and blocks until a slide is current or a toast shows. The tests then move the main looper's
 * clock to let time pass, click chapters or seek the video, and drive the lifecycle through the
 * stored controller. They check which study time is sent to the stub and which is kept offline.
 */
package com.zaldevo.imooc.ui.SFPscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.jalnorio.zqxh.R;
import cn.com.jalnorio.zqxh.TestSite;

import com.alibaba.fastjson.JSONObject;
import com.zaldevo.imooc.logic.model.MCCourseModel;
import com.zaldevo.imooc.logic.model.MCLearnOfflineRecord;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.whatydb.dao.base.OfflineDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MCSFPScreenTest {
    private StubServer stub;

    /**
     * Controller of the activity opened last, kept so a test can pause, stop or destroy it after
     * open returns.
     */
    private ActivityController<? extends MCSFPImageBaseActivity> controller;

    @Before
    public void setUp() throws Exception {
        Const.BASE_PATH = "/learnspace";
        stub = TestSite.start();
        Const.COOKIE_VALUE = "JSESSIONID=" + stub.newSession("13800000001");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** What MCSFPListActivity passes for an item of cloud user/site cloudu/zqxh. */
    private <T extends MCSFPImageBaseActivity> T open(Class<T> type, String cloudPath) {
        String header = "cloudu/zqxh";
        // Every file URL the activity builds is this prefix plus a path, which is why the
        // assertions look for path=/sfp/... inside URLs.
        String prefix = stub.url() + "/sfp/file?dir=" + header + "&path=" + cloudPath;
        MCSectionModel section = new MCSectionModel();
        section.setId("item1");
        section.setName("三分屏课件");
        Bundle bundle = new Bundle();
        bundle.putSerializable("section", section);
        bundle.putSerializable("course", new MCCourseModel().modelWithData("{\"id\":\"c1\"}"));
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("link", prefix + "/Data/jalnorioPresentation.xml")
                .putExtra("path", prefix + "/imsmanifest.xml")
                .putExtra("cloudPath", cloudPath).putExtra("header", header);
        ActivityController<T> built = Robolectric.buildActivity(type, intent).setup();
        controller = built;
        T activity = built.get();
        // A failed load ends with a toast and no current slide, so the wait stops on either
        // outcome.
        TestSite.waitFor(() -> activity.currentSlide >= 0 || ShadowToast.getLatestToast() != null);
        return activity;
    }

    private String text(MCSFPImageBaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void screenPlayerShowsChaptersThumbsAndTheSlideOfTheVideoTime() {
        MCSFPScreenActivity activity = open(MCSFPScreenActivity.class, "/sfp/c1001");
        assertEquals("第一讲 课程导论", text(activity, R.id.sfp_title));
        assertEquals(2, activity.chapters.size());
        assertEquals(3, activity.slides.size());
        assertEquals(120, activity.parentModel.getTime());
        ListView thumbs = activity.findViewById(R.id.sfp_thumb_list);
        assertEquals(View.VISIBLE, thumbs.getVisibility());
        assertEquals(3, thumbs.getAdapter().getCount());
        VideoView video = activity.findViewById(R.id.sfp_video);
        assertTrue(shadowOf(video).getVideoURIString().contains("path=/sfp/c1001/Data/video.mp4"));
        assertEquals("课程介绍", text(activity, R.id.sfp_slide_title));

        // The second chapter starts at 00:01:10, inside the third slide (30 s + 40 s before it).
        ListView chapters = activity.findViewById(R.id.sfp_chapter_list);
        shadowOf(chapters).performItemClick(1);
        // Positions are in milliseconds, so the 70 s chapter start reads as 70000.
        assertEquals(70000, video.getCurrentPosition());
        assertEquals("学习方法", text(activity, R.id.sfp_slide_title));
        // The video moves back to 35 s: the second slide.
        video.seekTo(35000);
        // The slide title follows the position only once the main looper runs, so one second of
        // clock is let pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("课程目标", text(activity, R.id.sfp_slide_title));
        assertTrue(activity.slides.get(1).file.contains("path=/sfp/c1001/Data/page_2.jpg"));
    }

    @Test
    public void withoutAStreamTheSlidesFollowTheClockAndNoThumbsShow() {
        MCSFPScreenNoThumbActivity activity = open(MCSFPScreenNoThumbActivity.class, "/sfp/c1002");
        // c1002 has no video stream: the video and thumb list are hidden, and the slides advance
        // on a timer run by the main looper.
        assertEquals(View.GONE, activity.findViewById(R.id.sfp_video).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sfp_thumb_list).getVisibility());
        assertEquals("基本概念", text(activity, R.id.sfp_slide_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("例题讲解", text(activity, R.id.sfp_slide_title));
        // The clock stops at the end (45 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("00:00:45", text(activity, R.id.sfp_time));

        // Leaving the screen sends the 81 s read as courseware study time.
        controller.pause();
        TestSite.waitFor(() -> stub.list("studyTimes").size() == 1);
        JSONObject time = stub.list("studyTimes").getJSONObject(0);
        assertEquals("courseware", time.getString("type"));
        // 81 s is all the clock that was idled, 21 + 60, not the 45 s at which the shown time
        // stopped.
        assertEquals(81, time.getIntValue("studyTime"));
        assertEquals("c1", time.getString("courseId"));
        assertEquals("item1", time.getString("itemId"));
        assertEquals("13800000001", time.getString("loginId"));
    }

    @Test
    public void aTimeReadWithoutNetworkIsKeptAndSentWhenTheSiteAnswersAgain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the read time goes to OfflineDao instead of the stub; the old
        // network info is kept so it can be restored below.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(MCSFPImageBaseActivity.class, "/sfp/c1002");
        // 30 s of clock pass, and closing the screen stores those 30 s as one offline record.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.pause().stop().destroy();
        List<MCLearnOfflineRecord> kept = new OfflineDao().queryAll();
        assertEquals(1, kept.size());
        assertEquals("30", kept.get(0).getStudyTime());
        assertEquals(0, stub.list("studyTimes").size());

        // Back online: opening a courseware sends the kept time, and the record is cleared.
        shadowOf(cm).setActiveNetworkInfo(online);
        // Opening a courseware while online first sends what OfflineDao holds, and then the record
        // is removed.
        open(MCSFPImageBaseActivity.class, "/sfp/c1002");
        TestSite.waitFor(() -> new OfflineDao().queryAll().isEmpty());
        assertEquals(30, stub.list("studyTimes").getJSONObject(0).getIntValue("studyTime"));
        assertEquals("item1", stub.list("studyTimes").getJSONObject(0).getString("itemId"));
    }

    @Test
    public void aCoursewareTheSiteDoesNotHaveShowsTheFailure() {
        // The stub has no courseware at /sfp/none, so the load fails with a toast and currentSlide
        // stays -1.
        MCSFPScreenActivity activity = open(MCSFPScreenActivity.class, "/sfp/none");
        assertEquals("课件加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, activity.currentSlide);
    }
}
