/*
 * Binds three home-screen adapters to data fetched through ZQCommonService from the stub server,
 * then checks their views and what their taps open. Each fetch callback appends its list to
 * replies; the tests wait until it is non-empty and hand the first reply's list to the adapter. A
 * bare Activity hosts the views so started intents can be read from its shadow; the study cell
 * test uses a real main screen, since that cell switches the main screen's tabs.
 */
package cn.com.jalnorio.xlzx.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.model.DZSCourseGridModel;
import cn.com.jalnorio.xlzx.model.DZSEightModel;
import cn.com.jalnorio.xlzx.model.ZQHomeZhuanQModel;
import cn.com.jalnorio.xlzx.service.ZQCommonService;
import cn.com.jalnorio.xlzx.ui.activity.ZQMainActivity;
import cn.com.jalnorio.xlzx.ui.activity.ZQWebViewActivity;
import cn.com.jalnorio.xlzx.ui.fragment.ZQCourseStudyFragment;
import cn.com.jalnorio.xlzx.ui.fragment.ZQMyFragment;
import cn.com.jalnorio.zqxh.R;
import cn.com.jalnorio.zqxh.TestSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeAdaptersTest {
    private StubServer stub;
    private Activity host;
    /**
     * Filled by the fetch callbacks; JUnit makes a new instance per test, so it starts empty each
     * time.
     */
    private final List<Object> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void theCourseGridBindsTwoCoursesAndATapOpensTheCoursePage() {
        ZQCommonService.getInstance().obtainNewCourse((r, list) -> replies.addAll(list), host);
        TestSite.waitFor(() -> !replies.isEmpty());
        DZSCourseGridViewAdapter adapter = new DZSCourseGridViewAdapter(host, ((DZSCourseGridModel) replies.get(0)).list);
        GridView grid = new GridView(host);
        // A null convertView makes each call build a fresh row.
        View first = adapter.getView(0, null, grid);
        View second = adapter.getView(1, null, grid);
        assertEquals("证券市场基础知识", ((TextView) first.findViewById(R.id.tv_name_course)).getText().toString());
        assertEquals("证券投资顾问业务", ((TextView) second.findViewById(R.id.tv_name_course)).getText().toString());

        // The tap target is the row's check_bg view, not the row itself.
        second.findViewById(R.id.check_bg).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ZQWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The link is the stub's url plus the course detail action with the second course's id,
        // c1002.
        assertEquals(stub.url() + "/entity/mobile/mobileCourse_detail.action?id=c1002", next.getStringExtra("link"));
    }

    @Test
    public void theAreaPagerShowsThreeToAPageAndTheLastPageOpensItsOwnArea() {
        ZQCommonService.getInstance().getHomeZhuanQu((r, list) -> replies.addAll(list), host);
        TestSite.waitFor(() -> !replies.isEmpty());
        HomeZhuanQuAdapter adapter = new HomeZhuanQuAdapter(host, ((ZQHomeZhuanQModel) replies.get(0)).list);
        // With three areas to a page, two pages; the last page fills only its first slot.
        assertEquals(2, adapter.getCount());

        FrameLayout pager = new FrameLayout(host);
        View last = (View) adapter.instantiateItem(pager, 1);
        assertEquals("合规专区", ((TextView) last.findViewById(R.id.tv_home_first_zhuangqu_title1)).getText().toString());
        // INVISIBLE, not GONE, so the empty slot keeps its space.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.ll_home_first_zhuanqu2).getVisibility());
        last.findViewById(R.id.ll_home_first_zhuanqu1).performClick();
        // The last page's only area opens its own area link, id a4.
        assertEquals(stub.url() + "/entity/mobile/mobileArea_detail.action?id=a4",
                shadowOf(host).getNextStartedActivity().getStringExtra("link"));

        // a page the pager lets go leaves it
        adapter.destroyItem(pager, 1, last);
        // destroyItem removes the page's view from the container.
        assertEquals(0, pager.getChildCount());
    }

    @Test
    public void theStudyCellSwitchesTheMainScreenToItsStudyTab() {
        ZQMainActivity main = Robolectric.buildActivity(ZQMainActivity.class).setup().get();
        // Switching to the My tab first makes the later switch to the study tab observable.
        main.findViewById(R.id.tab_main_my).performClick();
        ZQCommonService.getInstance().obtainEightImage((r, list) -> replies.addAll(list), host);
        TestSite.waitFor(() -> !replies.isEmpty());
        DZSHomeGridViewAdapter adapter = new DZSHomeGridViewAdapter(main, ((DZSEightModel) replies.get(0)).list);

        // Taps the first cell's check_bg view.
        adapter.getView(0, null, new GridView(main)).findViewById(R.id.check_bg).performClick();
        TestSite.waitFor(() -> !tab(main, ZQCourseStudyFragment.class).isHidden());
        assertTrue(tab(main, ZQMyFragment.class).isHidden());
        // The switch happens in place; no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Returns the first support fragment of the given type on the main screen, or null if there is
     * none.
     */
    private static Fragment tab(ZQMainActivity main, Class<?> type) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                return tab;
            }
        }
        return null;
    }
}
