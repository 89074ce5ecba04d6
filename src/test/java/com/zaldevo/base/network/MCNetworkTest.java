/*
 * Tests the app's HTTP layer against the stub site, both through ZQCommonService and
 * ZQUserInfoService calls and through raw posts built the way the app's own services build them.
 * Each callback stores its result and parsed models in fields, and await pumps the main looper
 * until result is set. A test therefore clears result, and replies when reused, before each new
 * call.
 */
package com.zaldevo.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.jalnorio.xlzx.model.XLUserModel;
import cn.com.jalnorio.xlzx.model.ZQBaseModel;
import cn.com.jalnorio.xlzx.service.ZQCommonService;
import cn.com.jalnorio.xlzx.service.ZQUserInfoService;
import cn.com.jalnorio.zqxh.TestSite;

import com.alibaba.fastjson.JSONObject;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCBaseService;
import com.zaldevo.imooc.logic.utils.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MCNetworkTest {
    private StubServer stub;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> replies = new ArrayList<>();
    private MCServiceResult result;

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private void await() {
        // Any reply, success or failure, ends the wait; a call that never calls back fails after
        // 10 s.
        TestSite.waitFor(() -> result != null);
    }

    @Test
    public void judgePhoneTellsAFreePhoneFromAUsedOne() {
        new ZQCommonService().judgePhone((r, list) -> { result = r; replies.addAll(list); }, "13900000009", context);
        await();
        assertEquals(MCResultCode.MC_RESULT_CODE_SUCCESS, result.getResultCode());
        // A number the site does not have answers status "0"; the seeded login number answers "1".
        assertEquals("0", ((ZQBaseModel) replies.get(0)).status);

        result = null;
        replies.clear();
        new ZQCommonService().judgePhone((r, list) -> { result = r; replies.addAll(list); }, "13800000001", context);
        await();
        assertEquals("1", ((ZQBaseModel) replies.get(0)).status);
    }

    @Test
    public void loginKeepsTheSessionForTheNextPost() {
        // The route answers with the login id the stub ties to the request's session, so the later
        // post shows the user only if the session from login is sent again.
        stub.route("/whoami", request -> {
            JSONObject reply = new JSONObject();
            reply.put("status", String.valueOf(request.loginId()));
            return StubServer.Response.json(reply);
        });
        new ZQUserInfoService().loginByJalnorio("13800000001", "secret1", "", (r, list) -> { result = r; replies.addAll(list); }, context);
        await();
        assertEquals(MCResultCode.MC_RESULT_CODE_SUCCESS, result.getResultCode());
        assertEquals("13800000001", ((XLUserModel) replies.get(0)).loginId);

        result = null;
        replies.clear();
        post("/whoami");
        assertEquals("13800000001", ((ZQBaseModel) replies.get(0)).status);
    }

    @Test
    public void anErrorReplyAndADeadServerFail() {
        stub.route("/broken", request -> StubServer.Response.error("参数错误"));
        post("/broken");
        assertEquals(MCResultCode.MC_RESULT_CODE_FAILURE, result.getResultCode());
        assertEquals("参数错误", result.getResultDesc());

        result = null;
        // With the server stopped, the same post must fail inside the network layer: the code is
        // only checked as not success, and no model is parsed.
        stub.stop();
        post("/broken");
        assertTrue(result.getResultCode() != MCResultCode.MC_RESULT_CODE_SUCCESS);
        assertTrue(replies.isEmpty());
    }

    /** A service call in the app's own shape, to a path of the test's. */
    private void post(String path) {
        // PreprocessParams and analyzeDataWithResult are inherited MCBaseService members, called
        // from inside an anonymous subclass; the reply is parsed as ZQBaseModel with the same
        // callback shape the services use.
        new MCBaseService() {
            void call() {
                MCBaseRequest request = new MCBaseRequest();
                request.requestUrl = Const.SITE_LOCAL_URL + path;
                request.requestParams = PreprocessParams(new HashMap<>(), context);
                request.listener = (r, body) -> analyzeDataWithResult(r, body, ZQBaseModel.class,
                        (sr, list) -> { result = sr; replies.addAll(list); });
                MCNetwork.post(request, context);
            }
        }.call();
        await();
    }
}
