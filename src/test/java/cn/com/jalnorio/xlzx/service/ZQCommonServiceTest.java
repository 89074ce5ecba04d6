/*
 * Runs the common service's calls against a stub site and checks the models that each reply is
 * parsed into. The stub is started before each test and stopped after it. Every call gets the same
 * callback block, which stores the result and appends the returned objects to a shared list. await
 * polls until a result arrives, clears both, asserts success and returns the first object. Calls
 * therefore go one at a time, each followed by await. The badge and notice tests log in first
 * because their counts depend on the session.
 */
package cn.com.jalnorio.xlzx.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.com.jalnorio.xlzx.model.BadgeModel;
import cn.com.jalnorio.xlzx.model.NoticeModel;
import cn.com.jalnorio.xlzx.model.XLUserModel;
import cn.com.jalnorio.xlzx.model.ZQBaseModel;
import cn.com.jalnorio.xlzx.model.ZQHomeZhuanQModel;
import cn.com.jalnorio.xlzx.model.ZQHomeZhuanXModel;
import cn.com.jalnorio.zqxh.TestSite;

import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.imooc.logic.model.MCCourseModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZQCommonServiceTest {
    private StubServer stub;
    private final Context context = RuntimeEnvironment.getApplication();
    private final ZQCommonService service = ZQCommonService.getInstance();
    private final List<Object> replies = new ArrayList<>();
    private MCServiceResult result;
    /**
     * Shared callback for every call; await waits for this block to set result, so a call whose
     * block never runs makes the wait in await fail rather than the assertions.
     */
    private final MCAnalyzeBackBlock block = (r, list) -> { result = r; replies.addAll(list); };

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Resetting result before returning is what lets the next await wait for a new reply instead
     * of returning at once with the old one; an empty reply list yields null, so the caller's cast
     * passes and its field access fails the test.
     */
    private Object await() {
        TestSite.waitFor(() -> result != null);
        MCServiceResult done = result;
        result = null;
        Object first = replies.isEmpty() ? null : replies.get(0);
        replies.clear();
        assertEquals(MCResultCode.MC_RESULT_CODE_SUCCESS, done.getResultCode());
        return first;
    }

    @Test
    public void aHomeListComesBackAsItsModels() {
        service.getHomeZhuanQu(block, context);
        ZQHomeZhuanQModel zhuanQu = (ZQHomeZhuanQModel) await();
        assertEquals(4, zhuanQu.list.size());
        assertEquals("经纪专区", zhuanQu.list.get(1).title);
        // The link is built from the stub's own address, so it follows whatever port the stub was
        // given.
        assertEquals(stub.url() + "/entity/mobile/mobileArea_detail.action?id=a2", zhuanQu.list.get(1).webUrl);

        // appSpecial holds three rows; the query asks for a page of two.
        service.getHomeZhuanXiang(block, context);
        assertEquals(2, ((ZQHomeZhuanXModel) await()).list.size());
    }

    @Test
    public void aCourseSearchListsOnlyTheCoursesWithItsWord() {
        new ZQUserInfoService().getAllCourse(1, "投资", block, context);
        // Waits directly instead of calling await so that every reply can be counted; the result
        // code is not checked in this test.
        TestSite.waitFor(() -> result != null);
        assertEquals(1, replies.size());
        assertEquals("证券投资顾问业务", ((MCCourseModel) replies.get(0)).getName());
    }

    @Test
    public void aUserReplyWithoutLabelsKeepsItsSite() {
        // The site arrives as a JSON string nested inside the JSON, hence the doubly escaped
        // quotes; siteModel must still be parsed from it when no label field is present.
        XLUserModel user = (XLUserModel) new XLUserModel().modelWithData(
                "{\"loginId\":\"13800000001\",\"site\":\"{\\\"code\\\":\\\"zqxh\\\"}\"}");
        assertEquals("zqxh", user.siteModel.code);
    }

    @Test
    public void theBadgeCountsOnlyTheUsersOwnMessages() {
        service.getCommunitionNewMsg(context, block);
        assertEquals(0, ((BadgeModel) await()).count);

        // Before login the same call answers 0, after it 2, which shows the count follows the
        // logged-in user.
        login();
        service.getCommunitionNewMsg(context, block);
        assertEquals(2, ((BadgeModel) await()).count);
        service.getMineNewMsg(context, block);
        assertEquals(1, ((BadgeModel) await()).count);
    }

    @Test
    public void aNoticeSetNeverToShowIsLeftOut() {
        login();
        service.getNotice(context, block);
        NoticeModel notice = (NoticeModel) await();
        assertEquals(2, notice.list.size());
        assertEquals("年度培训通知", notice.list.get(0).title);

        // A status of "1" confirms the hide; the next list then lacks that notice and keeps only
        // n2.
        service.setNoNotice(context, notice.list.get(0).id, block);
        assertEquals("1", ((ZQBaseModel) await()).status);
        service.getNotice(context, block);
        notice = (NoticeModel) await();
        assertEquals(1, notice.list.size());
        assertEquals("n2", notice.list.get(0).id);
    }

    private void login() {
        // await asserts success, so a failed login stops the test here, before any count is
        // checked.
        new ZQUserInfoService().loginByJalnorio("13800000001", "secret1", "", block, context);
        await();
    }
}
