/*
 * Drives the lesson comment screen under Robolectric against a stub server that is started and
 * logged in before each test, then checks what the server stored. Setup opens the activity with a
 * course id, a level, tag options and a tag limit, and waits until the tag layout has been filled,
 * so each test begins with tags on screen. One test sets a star mark, picks a tag, writes text,
 * ticks the anonymous box, submits and reads the stored record back. The other submits the empty
 * form and checks that nothing reaches the server.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.ui.view.StarBar;
import cn.com.jalnorio.zqxh.R;
import cn.com.jalnorio.zqxh.TestSite;

import com.alibaba.fastjson.JSONObject;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZQLessonCommentActivityTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so records from one test never reach the
     * next.
     */
    private StubServer stub;
    private ZQLessonCommentActivity activity;
    private TagFlowLayout tags;

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
        TestSite.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZQLessonCommentActivity.class)
                .putExtra("courseId", "c1001").putExtra("level", 3)
                .putExtra("tagIsMust", false).putExtra("maxTagNum", 2);
        activity = Robolectric.buildActivity(ZQLessonCommentActivity.class, intent).setup().get();
        tags = activity.findViewById(R.id.tag_lesson_comment_tag);
        // The tags are loaded asynchronously; without this wait the child-count assertions would
        // race the load.
        TestSite.waitFor(() -> tags.getChildCount() > 0);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void aCommentWithStarsAndTagsIsStoredBySite() {
        // Five stars show the three tags for a good mark; two stars (at or below level 3) the other two.
        assertEquals(3, tags.getChildCount());
        StarBar stars = activity.findViewById(R.id.star_lesson_comment_grade);
        // Middle of the second of five equal star cells: with a width of 500, x = 500 * 1.5 / 5 =
        // 150, inside the 100 to 200 cell, so the tap means two stars.
        float x = stars.getWidth() * 1.5f / 5;
        // Only an ACTION_UP is dispatched, at y 5; the StarBar reacting to it is what swaps the
        // tag set from three to two.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals(2, tags.getChildCount());
        assertEquals("节奏太快", ((TextView) tags.getChildAt(0)).getText().toString());

        // The tag must be selected before submitting so that tag t4 is sent with the comment.
        tags.getChildAt(0).performClick();
        assertTrue(tags.getChildAt(0).isSelected());
        ((EditText) activity.findViewById(R.id.et_lesson_comment_content)).setText("例子少了一些");
        ((CheckBox) activity.findViewById(R.id.cb_lesson_comment_niming)).setChecked(true);
        activity.findViewById(R.id.bt_lesson_comment_commit).performClick();
        // The screen finishes on a successful submit, so waiting on isFinishing covers the whole
        // network round trip.
        TestSite.waitFor(activity::isFinishing);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject comment = stub.find("courseEvaluations", "userId", "13800000001");
        assertEquals("c1001", comment.getString("courseId"));
        // The score is stored as the string "2", the star count the tap at x selected.
        assertEquals("2", comment.getString("score"));
        assertEquals("例子少了一些", comment.getString("comment"));
        assertEquals("t4", comment.getJSONArray("tags").getJSONObject(0).getString("id"));
        // With the anonymous box ticked the stored user name is the fixed "匿名用户", not the
        // account's own name.
        assertEquals("匿名用户", comment.getString("userName"));
    }

    @Test
    public void aCommentWithNeitherTextNorTagIsRefused() {
        // Submitted straight after setup, with the content field empty and no tag selected.
        activity.findViewById(R.id.bt_lesson_comment_commit).performClick();
        assertEquals("您还没有填写内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // find returns null when no record matches, showing the refusal happens before any request
        // is sent.
        assertNull(stub.find("courseEvaluations", "userId", "13800000001"));
    }
}
