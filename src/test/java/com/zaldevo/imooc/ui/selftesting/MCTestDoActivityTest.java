/*
 * Tests the self-test screen MCTestDoActivity against the stub site with a three-question paper:
 * one single choice, one true-or-false and one multiple choice, worth 30, 30 and 40 points.
 * Helpers find an option by its marker, a TextView that carries an Integer tag and shows the
 * option letter. They tap it by clicking the marker's grandparent and count it as chosen when its
 * text is white. submit hands the paper in from the last page and builds the result screen from
 * the Intent it started. back taps a result button and returns that code (200, 202 or 205 here) to
 * the test screen.
 */
package com.zaldevo.imooc.ui.selftesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalnorio.zqxh.TestSite;
import cn.com.zaldevo.mooc.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldevo.base.utils.SharedPreferenceUtils;
import com.zaldevo.imooc.logic.model.MCTestModel;
import com.zaldevo.imooc.logic.model.MCTestQuesModel;
import com.zaldevo.imooc.logic.utils.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MCTestDoActivityTest {
    private StubServer stub;
    private MCTestDoActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * limitMs is the time limit in ms; with 0 the tests find the countdown hidden. The three
     * section scores add up to 100.
     */
    private static MCTestModel paper(long limitMs) {
        return (MCTestModel) new MCTestModel().modelWithData("{\"id\":\"t1\",\"title\":\"证券市场基础知识自测\",\"openCourseId\":\"c1\","
                + "\"questionCount\":3,\"txtLimitTime\":" + limitMs + ",\"testInfo\":{\"statisticInfo\":{"
                + "\"DANXUAN\":{\"count\":1,\"score\":\"30\"},\"PANDUAN\":{\"count\":1,\"score\":\"30\"},\"DUOXUAN\":{\"count\":1,\"score\":\"40\"}}}}");
    }

    /** Starts the screen as the course's test list does and waits for the paper. */
    private void open(long limitMs) {
        Intent intent = new Intent().putExtra("MCTestModel", paper(limitMs));
        activity = Robolectric.buildActivity(MCTestDoActivity.class, intent).setup().get();
        // The pager gets an adapter only once the questions have arrived from the stub.
        TestSite.waitFor(() -> pager().getAdapter() != null);
        activity.findViewById(R.id.iv_test_know).performClick();
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.test_vp);
    }

    /** Page i of the paper, brought on screen (the screen builds every page up front). */
    private View page(int i) {
        pager().setCurrentItem(i, false);
        // Idling the main looper lets the page switch finish before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        // pages is a private field of the activity, read by reflection; it holds one view per
        // question.
        List<View> pages = ReflectionHelpers.getField(activity, "pages");
        return pages.get(i);
    }

    /** The round or square marker of option id on page i. */
    private TextView marker(int i, String id) {
        List<View> found = new ArrayList<>();
        collect(page(i), id, found);
        return (TextView) found.get(0);
    }

    private static void collect(View view, String text, List<View> found) {
        // Only TextViews tagged with an Integer count as markers, so a question or analysis text
        // that happens to equal a letter is not matched.
        if (view instanceof TextView && view.getTag() instanceof Integer && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                collect(((ViewGroup) view).getChildAt(c), text, found);
            }
        }
    }

    private void tap(int i, String id) {
        ((View) marker(i, id).getParent().getParent()).performClick();
    }

    private boolean chosen(int i, String id) {
        // Chosen options draw their letter in white; any other colour reads as not chosen.
        return marker(i, id).getCurrentTextColor() == Color.WHITE;
    }

    /** Hands the paper in and returns the result screen it opens. */
    private MCTestResultActivity submit() {
        // bt_save sits on the third page, index 2, so the pager is moved there first.
        page(2).findViewById(R.id.bt_save).performClick();
        // The result screen is started only after the stub answers the save, so the test waits for
        // it.
        TestSite.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MCTestResultActivity.class, next).setup().get();
    }

    /** Taps a button of the result screen and hands its answer back to the test screen. */
    private int back(MCTestResultActivity result, int button) {
        result.findViewById(button).performClick();
        int code = shadowOf(result).getResultCode();
        // receiveResult hands the code and Intent to the test screen the way the system returns an
        // activity result.
        shadowOf(activity).receiveResult(new Intent(activity, MCTestResultActivity.class), code, shadowOf(result).getResultIntent());
        return code;
    }

    @Test
    public void allRightGivesTheFullScore() {
        open(0);
        assertEquals(3, pager().getAdapter().getCount());
        // Progress shows the current page over the total, here page 1 of 3.
        assertEquals(" 1/3", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_time).getVisibility());

        tap(0, "B");
        tap(1, "B");
        tap(2, "A");
        tap(2, "C");
        // q3 is multiple choice, so A and C both stay marked.
        assertTrue(chosen(2, "A") && chosen(2, "C"));
        MCTestResultActivity result = submit();

        assertEquals("100分", ((TextView) result.findViewById(R.id.tv_current_score)).getText().toString());
        JSONObject record = stub.list("selfTestRecords").getJSONObject(0);
        // Each answer is number:question id:letters, joined by | in page order.
        assertEquals("1:q1:B|2:q2:B|3:q3:AC", record.getString("answer"));
        // The attempt count is kept in shared preferences under the login id followed by the test
        // id and doNum.
        assertEquals(1, SharedPreferenceUtils.getData(activity, Const.LOGIN_ID + "_t1doNum", 0));

        // 200 closes the test screen and returns the test id to its caller.
        assertEquals(200, back(result, R.id.bt_finish));
        assertTrue(activity.isFinishing());
        assertEquals("t1", shadowOf(activity).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void singleChoiceKeepsOneOptionAndViewAnswersShowsTheSolution() {
        open(0);
        tap(0, "A");
        tap(0, "B");
        assertTrue(!chosen(0, "A") && chosen(0, "B"));
        // Ending on A, a wrong option, loses q1's 30 points: 30 + 40 = 70.
        tap(0, "A");
        tap(1, "B");
        tap(2, "A");
        tap(2, "C");
        MCTestResultActivity result = submit();
        assertEquals("70分", ((TextView) result.findViewById(R.id.tv_current_score)).getText().toString());

        // 202 shows the answers: the bottom bar goes, and each page shows right or wrong with its
        // analysis.
        assertEquals(202, back(result, R.id.bt_look_answer));
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_layout).getVisibility());
        View first = page(0);
        assertTrue(hasText(first, "很遗憾,答错了!"));
        assertTrue(hasText(first, "证券市场由中国证监会统一监管。"));
        assertTrue(hasText(page(2), "暂无答案解析"));
        assertEquals(View.GONE, page(2).findViewById(R.id.bt_save).getVisibility());
        tap(0, "B");
        // In the answer view a tap no longer changes the marks.
        assertTrue(chosen(0, "A") && !chosen(0, "B"));
    }

    /** Whether the page shows that text (the view and all its parents up to the page visible). */
    private static boolean hasText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                if (hasText(((ViewGroup) view).getChildAt(c), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void redoClearsTheOptionsAndRestartsTheTimer() {
        // A 60000 ms limit shows the countdown as 00:01:00.
        open(60000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_time).getVisibility());
        tap(0, "B");
        tap(1, "A");
        tap(2, "D");
        MCTestResultActivity result = submit();
        // One attempt made leaves two more redos.
        assertEquals("已做1次,还可重做2次", ((TextView) result.findViewById(R.id.tv_do_num)).getText().toString());

        // 205 redoes the paper: back to the first page, options cleared and the countdown
        // restarted at the full minute.
        assertEquals(205, back(result, R.id.bt_redo));
        assertEquals("倒计时: 00:01:00", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(0, pager().getCurrentItem());
        assertTrue(!chosen(0, "B") && !chosen(1, "A") && !chosen(2, "D"));

        tap(0, "B");
        tap(1, "B");
        tap(2, "A");
        tap(2, "C");
        assertEquals("100分", ((TextView) submit().findViewById(R.id.tv_current_score)).getText().toString());
        // Both attempts were posted, one record each.
        assertEquals(2, stub.list("selfTestRecords").size());
    }

    @Test
    public void aPaperWithNoQuestionsSaysSo() {
        JSONObject empty = new JSONObject();
        empty.put("testId", "t0");
        empty.put("questions", new JSONArray());
        // The stub serves this paper for t0 with an empty question list.
        stub.list("selfTestPapers").add(empty);
        Intent intent = new Intent().putExtra("MCTestModel", (MCTestModel) new MCTestModel().modelWithData("{\"id\":\"t0\",\"title\":\"空试卷\",\"txtLimitTime\":60000}"));
        activity = Robolectric.buildActivity(MCTestDoActivity.class, intent).setup().get();
        TestSite.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("获取数据失败了,请您稍后重试!", ShadowToast.getTextOfLatestToast());
        // With no questions the pager gets no adapter, and the countdown stays hidden despite the
        // 60 s limit.
        assertNull(pager().getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_time).getVisibility());
    }

    @Test
    public void aBlankQuestionAsksBeforeHandingIn() {
        open(0);
        tap(0, "B");
        page(2).findViewById(R.id.bt_save).performClick();
        // 300 ms of the main looper's clock are run before the dialog fragment is looked up by its
        // okCancel tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DialogFragment ask = (DialogFragment) activity.getFragmentManager().findFragmentByTag("okCancel");
        assertEquals("还有题未做,是否提交?", ((TextView) ask.getView().findViewById(R.id.dialog_content)).getText().toString());
        // Nothing is posted until the dialog is confirmed.
        assertTrue(stub.list("selfTestRecords").isEmpty());

        ask.getView().findViewById(R.id.dialog_commit).performClick();
        TestSite.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Unanswered questions are sent with nothing after their question id.
        assertEquals("1:q1:B|2:q2:|3:q3:", stub.list("selfTestRecords").getJSONObject(0).getString("answer"));
    }

    @Test
    public void aFailedSubmitLeavesTheButtonForAnotherTry() {
        // From here on, every save gets an error answer from the stub.
        stub.route("/mobile/test_saveTest.action", req -> StubServer.Response.error("系统繁忙"));
        open(0);
        tap(0, "B");
        tap(1, "B");
        tap(2, "A");
        page(2).findViewById(R.id.bt_save).performClick();
        TestSite.waitFor(() -> "获取数据失败！".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure bt_save is still clickable, so the paper can be handed in again.
        assertTrue(page(2).findViewById(R.id.bt_save).isClickable());
    }

    @Test
    public void timeUpHandsThePaperInAsItStands() {
        open(3000);
        tap(0, "B");
        tap(1, "B");
        // 4 s of clock pass the 3 s limit; the paper is handed in without asking, with q3 blank.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TestSite.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals("倒计时: 00:00:00", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("1:q1:B|2:q2:B|3:q3:", stub.list("selfTestRecords").getJSONObject(0).getString("answer"));
    }

    @Test
    public void reviewMarksTheStoredAnswersWithoutAsking() {
        ArrayList<MCTestQuesModel> done = new ArrayList<>();
        done.add((MCTestQuesModel) new MCTestQuesModel().modelWithData("{\"body\":\"<p>监管机构?</p>\",\"type\":\"danxuan\",\"uanswer\":\"A\",\"note\":\"证监会\","
                + "\"itemList\":[{\"index\":\"A\",\"content\":\"人民银行\",\"isAnswer\":false},{\"index\":\"B\",\"content\":\"证监会\",\"isAnswer\":true}]}", true));
        done.add((MCTestQuesModel) new MCTestQuesModel().modelWithData("{\"body\":\"<p>有价证券?</p>\",\"type\":\"duoxuan\",\"uanswer\":\"AC\",\"note\":\"\","
                + "\"itemList\":[{\"index\":\"A\",\"content\":\"股票\",\"isAnswer\":true},{\"index\":\"B\",\"content\":\"借据\",\"isAnswer\":false},"
                + "{\"index\":\"C\",\"content\":\"债券\",\"isAnswer\":true}]}", true));
        // isComplete with a stored question list opens the paper for review: the list gives the
        // pages, and each uanswer gives the marks.
        Intent intent = new Intent().putExtra("MCTestModel", paper(60000)).putExtra("isComplete", true)
                .putParcelableArrayListExtra("MCTestQuesModelList", done);
        // the system refuses an Intent that claims file descriptors
        assertTrue(!intent.hasFileDescriptors());
        activity = Robolectric.buildActivity(MCTestDoActivity.class, intent).setup().get();

        assertEquals(2, pager().getAdapter().getCount());
        // q1's stored A is marked, though B is the correct option.
        assertTrue(chosen(0, "A") && !chosen(0, "B"));
        assertTrue(hasText(page(0), "很遗憾,答错了!"));
        assertTrue(chosen(1, "A") && !chosen(1, "B") && chosen(1, "C"));
        assertTrue(hasText(page(1), "恭喜你,答对了!"));
        // Review pages have no save button at all.
        assertNull(page(1).findViewById(R.id.bt_save));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_time).getVisibility());
        tap(0, "B");
        // Taps do not change the marks of a reviewed paper.
        assertTrue(!chosen(0, "B"));
        // A review posts nothing to the stub.
        assertTrue(stub.list("selfTestRecords").isEmpty());
    }
}
