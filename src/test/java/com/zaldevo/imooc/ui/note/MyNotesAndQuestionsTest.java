/*
 * Checks the user's notes page, note search and questions page against the stub site, with a user
 * logged in. XLFragmentChangeActivity picks its page from the type extra, note or question, and
 * loads its list in the background, so the tests wait until the adapter count reaches the expected
 * number of rows. Rows are read by calling the adapter directly at positions after the header. The
 * stub's lists can be changed between requests, as the empty-questions case does before it asks
 * for a refresh.
 */
package com.zaldevo.imooc.ui.note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.ui.activity.XLFragmentChangeActivity;
import cn.com.jalnorio.zqxh.TestSite;
import cn.com.zaldevo.mooc.R;

import com.zaldevo.imooc.ui.question.MCAllQuestionMenuFragment;
import com.zaldevo.imooc.ui.search.MCMyNoteSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyNotesAndQuestionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
        // The stub holds notes of this user and of another one; logging in decides whose notes the
        // pages and the search return.
        TestSite.logIn();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private XLFragmentChangeActivity open(String type) {
        Intent intent = new Intent(app, XLFragmentChangeActivity.class).putExtra("type", type);
        // setup runs the lifecycle through resume, so the page's first list request has been
        // started when this returns.
        return Robolectric.buildActivity(XLFragmentChangeActivity.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        // Rows come from adapter.getView with no recycled view, so each call inflates a fresh row
        // to read.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theNotesPageListsTheUsersOwnNotes() {
        XLFragmentChangeActivity activity = open("note");
        assertEquals("我的笔记", ((TextView) activity.findViewById(R.id.center_tv)).getText().toString());
        ListView notes = activity.findViewById(R.id.lv_my_note);
        // two notes between the list's pull header and its footer
        TestSite.waitFor(() -> notes.getAdapter().getCount() == 2 + 2);
        // Position 1 is the first row after the header, and it holds the newest note, going by the
        // dates asserted below.
        View newest = notes.getAdapter().getView(1, null, notes);
        assertEquals("股票与债券", text(newest, R.id.tv_note_title));
        assertEquals("股票是所有权凭证，债券是债权凭证。", text(newest, R.id.tv_note_content));
        assertEquals("c1001", text(newest, R.id.tv_note_course));
        assertEquals("2026-12-03 08:00:00", text(newest, R.id.tv_note_date));
        View older = notes.getAdapter().getView(2, null, notes);
        assertEquals("2026-12-01 09:30:00", text(older, R.id.tv_note_date));
    }

    @Test
    public void aRecreatedPageHoldsItsOneListOnly() {
        Intent intent = new Intent(app, XLFragmentChangeActivity.class).putExtra("type", "note");
        ActivityController<XLFragmentChangeActivity> controller =
                Robolectric.buildActivity(XLFragmentChangeActivity.class, intent).setup();
        // Recreating must not stack a second list fragment on top of the one restored from saved
        // state.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void theSearchIconOpensTheSearchWhichFindsAnOwnNoteByAWordOfIt() {
        XLFragmentChangeActivity notesPage = open("note");
        // The search icon only starts the search activity; its Intent is taken from the shadow and
        // used to build that screen.
        notesPage.findViewById(R.id.right_img).performClick();
        Intent started = shadowOf(notesPage).getNextStartedActivity();
        assertEquals(MCMyNoteSearchActivity.class.getName(), started.getComponent().getClassName());

        MCMyNoteSearchActivity search = Robolectric.buildActivity(MCMyNoteSearchActivity.class, started).setup().get();
        EditText word = search.findViewById(R.id.et_note_search);
        ListView results = search.findViewById(R.id.lv_note_search);
        View none = search.findViewById(R.id.tv_note_search_none);
        search.findViewById(R.id.bt_note_search).performClick();
        // An empty search word is refused with a toast.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        word.setText("监管");
        search.findViewById(R.id.bt_note_search).performClick();
        // 监管 appears in one of the user's own notes, so exactly one row comes back.
        TestSite.waitFor(() -> results.getAdapter().getCount() == 1);
        assertEquals("证券市场的主体", text(results.getAdapter().getView(0, null, results), R.id.tv_note_title));
        assertEquals(View.GONE, none.getVisibility());

        // a word of another user's note finds nothing
        word.setText("执业");
        search.findViewById(R.id.bt_note_search).performClick();
        TestSite.waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void theQuestionsPageListsTheUsersQuestionsAndSaysWhenThereIsNone() {
        XLFragmentChangeActivity activity = open("question");
        assertEquals("我的答疑", ((TextView) activity.findViewById(R.id.center_tv)).getText().toString());
        ListView questions = activity.findViewById(R.id.lv_my_question);
        // One question plus the header and footer rows.
        TestSite.waitFor(() -> questions.getAdapter().getCount() == 1 + 2);
        View row = questions.getAdapter().getView(1, null, questions);
        assertEquals("可转债算债券还是股票?", text(row, R.id.tv_question_title));
        assertEquals("2026-12-05 14:00:00", text(row, R.id.tv_question_date));

        // Empties the stub's question list so that the refresh gets nothing back.
        stub.list("myQuestions").removeIf(q -> true);
        MCAllQuestionMenuFragment fragment = (MCAllQuestionMenuFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.question_content);
        // Calling onRefresh directly reloads the list the way a pull would.
        fragment.onRefresh();
        View none = activity.findViewById(R.id.tv_no_question);
        TestSite.waitFor(() -> none.getVisibility() == View.VISIBLE);
        // Only the header and footer rows remain once the list is empty.
        assertEquals(2, questions.getAdapter().getCount());
    }
}
