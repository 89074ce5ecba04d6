/*
 * Exercises the course screen against a test server, with a logged-in user whose id is saved
 * before each test. open builds the course model from JSON and launches the screen. Each test then
 * waits for the section or evaluation list to fill from the server, clicks rows, and follows the
 * started intents into the self-test, the courseware list and the video preview. Later tests
 * change the server's data or routes to check evaluation paging, a course with nothing listed, and
 * a failed evaluation request.
 */
package com.zaldevo.imooc.ui.showmooc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.ui.activity.ZQVideoPreviewActivity;
import cn.com.jalnorio.zqxh.TestSite;
import cn.com.zaldevo.mooc.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCCourseModel;
import com.zaldevo.imooc.logic.model.MCTestModel;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.ui.SFPscreen.MCSFPScreenActivity;
import com.zaldevo.imooc.ui.selftesting.MCTestDoActivity;
import com.zaldevo.imooc.ui.view.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShowMoocActivityTest {
    /**
     * The self-test's click record sent to the server must carry this value as its loginId.
     */
    private static final String LOGIN_ID = "13800000001";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
        TestSite.logIn();
        // Saved under Contants.USERID after logging in; the click-record assertion expects exactly
        // this value back.
        MCSaveData.saveUserInfo(Contants.USERID, LOGIN_ID, app);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private ShowMoocActivity open(String courseId) {
        JSONObject course = new JSONObject();
        course.put("id", courseId);
        course.put("name", "证券市场基础知识");
        Intent intent = new Intent(app, ShowMoocActivity.class)
                .putExtra("course", new MCCourseModel().modelWithData(course.toJSONString()));
        return Robolectric.buildActivity(ShowMoocActivity.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSectionsAndTheTestSectionOpensTheSelfTestWithItsModel() {
        ShowMoocActivity activity = open("c1001");
        ListView sections = activity.findViewById(R.id.lv_section);
        // Course c1001 has three sections on the server; they arrive from it, so the test waits on
        // the row count instead of reading it right after setup.
        TestSite.waitFor(() -> sections.getAdapter().getCount() == 3);
        assertEquals("证券市场基础知识", ((TextView) activity.findViewById(R.id.tv_course_title)).getText().toString());
        // getView with a null convertView inflates a fresh row, so its fields can be read without
        // laying out the list.
        View row = sections.getAdapter().getView(0, null, sections);
        assertEquals("第一讲 证券市场概述", text(row, R.id.tv_section_title));
        assertEquals("视频", text(row, R.id.tv_section_type));
        assertEquals("00:10:30", text(row, R.id.tv_section_time));
        assertEquals("未学习", text(row, R.id.tv_section_status));

        // The view argument is null; position and id both name row 2, the test section.
        sections.performItemClick(null, 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MCTestDoActivity.class.getName(), started.getComponent().getClassName());
        // The test model travels as a Parcelable; it carries the section's id "t1" and the id of
        // the course it was opened from.
        MCTestModel test = started.getParcelableExtra("MCTestModel");
        assertEquals("t1", test.getId());
        assertEquals("c1001", test.getOpenCourseID());
        // the self-test loads the paper of that id from the site: its three questions
        MCTestDoActivity selfTest = Robolectric.buildActivity(MCTestDoActivity.class, started).setup().get();
        TextView progress = selfTest.findViewById(R.id.tv_progress);
        // The leading space is part of the expected progress text; " 1/3" means the first of the
        // paper's three questions.
        TestSite.waitFor(() -> " 1/3".equals(progress.getText().toString()));
        // each question's page opens with its type's count and score, from the paper on the site
        List<ViewGroup> pages = ReflectionHelpers.getField(selfTest, "pages");
        assertEquals("单选题 ( 共1题,每题30分 ) ", ((TextView) pages.get(0).getChildAt(0)).getText().toString());
        // Page 0 heads the single-choice group and page 2 the multiple-choice group; each header
        // gives that type's count and per-question score.
        assertEquals("多选题 ( 共1题,每题40分 ) ", ((TextView) pages.get(2).getChildAt(0)).getText().toString());
        // Opening the self-test sends one click record to the server; the test waits for it, then
        // checks its user, course and item ids.
        TestSite.waitFor(() -> stub.list("clickRecords").size() == 1);
        JSONObject click = stub.list("clickRecords").getJSONObject(0);
        assertEquals(LOGIN_ID, click.getString("loginId"));
        assertEquals("c1001", click.getString("courseId"));
        assertEquals("t1", click.getString("itemId"));
    }

    @Test
    public void theCoursewareAndVideoSectionsOpenTheirScreens() {
        ShowMoocActivity activity = open("c1001");
        ListView sections = activity.findViewById(R.id.lv_section);
        TestSite.waitFor(() -> sections.getAdapter().getCount() == 3);

        // Row 1 is the courseware section; it opens the courseware list, which the test then
        // builds from the started intent.
        sections.performItemClick(null, 1, 1);
        Intent courseware = shadowOf(activity).getNextStartedActivity();
        assertEquals(MCSFPListActivity.class.getName(), courseware.getComponent().getClassName());
        MCSFPListActivity list = Robolectric.buildActivity(MCSFPListActivity.class, courseware).setup().get();
        ListView items = list.findViewById(R.id.sfp_listview);
        assertEquals("第二讲 证券市场主体", text(items.getAdapter().getView(0, null, items), R.id.title_name));
        items.performItemClick(null, 0, 0);
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(MCSFPScreenActivity.class.getName(), player.getComponent().getClassName());
        // Built as in the list test: server url, "dir=cloudu/zqxh", "&path=" and the item's cloud
        // path /sfp/c1001 with the presentation file under Data.
        assertEquals(stub.url() + "/sfp/file?dir=cloudu/zqxh&path=/sfp/c1001/Data/jalnorioPresentation.xml",
                player.getStringExtra("link"));
        assertEquals("c1001", ((MCCourseModel) player.getSerializableExtra("course")).getId());

        // Row 0 is the video section; the preview gets the relative videoPath from the server's
        // data, not a full URL.
        sections.performItemClick(null, 0, 0);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZQVideoPreviewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("videoForSeg/yunPan/demo01.VIDEOSEGMENTS/meta.json", video.getStringExtra("videoPath"));
    }

    @Test
    public void evaluationsComeTenAPageThenNoMoreData() {
        ShowMoocActivity activity = open("c1001");
        // Switching to the evaluation tab starts the first page load.
        activity.findViewById(R.id.tv_tab_evaluation).performClick();
        XListView list = activity.findViewById(R.id.lv_comment_content);
        // the list's own count includes the pull header and the load-more footer
        TestSite.waitFor(() -> list.getAdapter().getCount() == 10 + 2);
        // Position 1 is the first evaluation, because position 0 is the pull header.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("高远", text(first, R.id.tv_teacher_name));
        assertEquals("中原证券", text(first, R.id.tv_company));
        assertEquals("考前复习很有用。", text(first, R.id.tv_content));
        assertEquals("4分", text(first, R.id.tv_comment_grade));
        // Only non-empty is checked, since the exact time text depends on formatting.
        assertTrue(text(first, R.id.tv_time).length() > 0);

        // The fragment is looked up by its container id so the test can call onLoadMore directly
        // instead of scrolling the list.
        CourseEvaluationFragment fragment = (CourseEvaluationFragment) activity.getFragmentManager().findFragmentById(R.id.fl_evaluation);
        // a page that comes back empty is asked for again on the next pull, not skipped
        JSONArray rows = stub.list("courseEvaluations");
        // The server's evaluation list is emptied in place so the next page comes back empty, with
        // a copy kept to restore it.
        List<Object> kept = new ArrayList<>(rows);
        rows.clear();
        fragment.onLoadMore();
        TestSite.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        rows.addAll(kept);
        fragment.onLoadMore();
        // Worked count: the first page gave 10 of the 12 evaluations, and the page asked for again
        // after the empty reply adds the other 2, so 12 rows plus header and footer.
        TestSite.waitFor(() -> list.getAdapter().getCount() == 12 + 2);
        fragment.onLoadMore();
        // A third load finds nothing more and shows the second toast; the row count stays at 12 +
        // 2.
        TestSite.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(12 + 2, list.getAdapter().getCount());
    }

    @Test
    public void aCourseWithNoEvaluationsShowsTheNoCommentText() {
        // Course c1002 has neither evaluations nor sections on the server, so both empty-state
        // texts are expected to show.
        ShowMoocActivity activity = open("c1002");
        TextView none = activity.findViewById(R.id.tv_no_comment);
        TestSite.waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertNotNull(activity.findViewById(R.id.tv_no_section));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_section).getVisibility());
    }

    @Test
    public void aFailedEvaluationPageSaysNetworkErrorNotNoComment() {
        // Overrides the evaluation route to answer with an error; the screen must then report a
        // network error rather than show the no-comment text.
        stub.route("/mobile/course_evaluationList.action", req -> StubServer.Response.error("系统繁忙"));
        ShowMoocActivity activity = open("c1001");
        TestSite.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_comment).getVisibility());
    }
}
