/*
 * Drives WeChat pay and sharing end to end against the stub site under Robolectric. Each test logs
 * in through the real login screen, builds the main activity from the intent login started,
 * switches tab and takes that fragment's WebView. Pay tests call the JavaScript interface
 * registered as androidPay by reflection; share tests hand a share URL to the WebView client.
 * setUp installs a WeChat package so the app sees it as present, and tearDown resets the pay
 * answer to unpaid and stops the stub.
 */
package cn.com.jalnorio.zqxh.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.ui.activity.ZQLoginActivity;
import cn.com.jalnorio.xlzx.ui.activity.ZQMainActivity;
import cn.com.jalnorio.zqxh.R;
import cn.com.jalnorio.zqxh.TestSite;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.openapi.WeChatPaid;
import com.zaldevo.imooc.logic.utils.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import stubserver.StubServer;

/** Paying a course from a site page through WeChat, and sharing from the My tab and the web client. */
@RunWith(RobolectricTestRunner.class)
public class PayAndShareTest {
    /**
     * Used both for paying and for finding the order on the stub, so the two must match.
     */
    private static final String ORDER = "ZQ202612170001";
    private StubServer stub;
    private ZQMainActivity host;

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // withoutWeChatNoPayStarts removes this package again to cover the missing case.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @After
    public void tearDown() {
        // WeChatPaid keeps its answer in a static field, so it is reset here or a paid answer
        // would carry into the next test.
        WeChatPaid.set(false);
        stub.stop();
    }

    /** Logs in as a new user would and opens the main screen; returns the WebView of the tab at index. */
    private WebView tab(int tabId, int index) {
        ZQLoginActivity login = Robolectric.setupActivity(ZQLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_user)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_psw)).setText("secret1");
        login.findViewById(R.id.bt_login).performClick();
        // Login replies asynchronously; waitFor pumps the main looper until the login activity
        // finishes, and its next started intent is then used to build the main screen.
        TestSite.waitFor(login::isFinishing);
        host = Robolectric.buildActivity(ZQMainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        host.findViewById(tabId).performClick();
        // Lets the fragment change from the tab click run before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        // index is a position in the fragment manager's list, not the tab id; callers pass 0 for
        // the study tab and 1 for the My tab, which must match the order the main screen adds them
        // in.
        Fragment fragment = host.getSupportFragmentManager().getFragments().get(index);
        return (WebView) fragment.getView().findViewById(R.id.wv_content);
    }

    /** The page calls androidPay.wxpay on the study tab; WeChat's answer opens the pay result screen. */
    private WXPayEntryActivity payFromStudyTab() throws Exception {
        WebView webView = tab(R.id.tab_main_study, 0);
        Object bridge = shadowOf(webView).getJavascriptInterface("androidPay");
        // Only the registered name of the bridge is known here, so wxpay(String, String, String)
        // is found by reflection; it gets a first id, ORDER and the amount 199.00.
        Method wxpay = bridge.getClass().getMethod("wxpay", String.class, String.class, String.class);
        wxpay.invoke(bridge, "wx17080000000001", ORDER, "199.00");
        // The pay call must start WXPayEntryActivity from the host; the result screen is built
        // with that same intent so it sees its extras.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WXPayEntryActivity.class, next).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidAnswerEndsOnTheFailureScreen() throws Exception {
        WXPayEntryActivity result = payFromStudyTab();
        // With the default unpaid answer, idling the looper is enough for the failure title to
        // show and the success block to be hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败", text(result, R.id.tv_title));
        assertEquals(View.GONE, result.findViewById(R.id.ll_wxpay_finish_success_info).getVisibility());
    }

    @Test
    public void paidOrderIsConfirmedBySiteWithItsCourses() throws Exception {
        WeChatPaid.set(true);
        // WeChat's notice reaches the site: the order is stored as paid.
        JSONObject order = stub.find("payOrders", "seq", ORDER);
        // The order record is edited before paying, so the site already reports it as paid when
        // the result screen asks.
        order.put("paid", true);
        order.put("paymentdate", "2026-12-17 08:00:00");
        WXPayEntryActivity result = payFromStudyTab();
        LinearLayout courses = result.findViewById(R.id.ll_wxpay_finish_content);
        // The course rows are filled from the site's reply after the screen opens, so the test
        // waits for two rows instead of checking at once.
        TestSite.waitFor(() -> courses.getChildCount() == 2);
        assertEquals("ZQ101 证券市场基础知识", ((TextView) courses.getChildAt(0)).getText().toString());
        assertEquals("199.00", text(result, R.id.tv_wxpay_finish_money));
        assertEquals(ORDER, text(result, R.id.tv_wxpay_finish_order_id));
        assertEquals("2026-12-17 08:00:00", text(result, R.id.tv_wxpay_finish_time));
    }

    @Test
    public void paidButNotYetConfirmedBySiteSaysNotRefreshed() throws Exception {
        WeChatPaid.set(true);
        WXPayEntryActivity result = payFromStudyTab();
        // WeChat answers paid but the stub's order is unpaid: the success text gains further lines
        // after its first, and no course rows are added.
        TestSite.waitFor(() -> text(result, R.id.tv_wxpay_finish_success).startsWith("支付成功\n"));
        assertEquals(0, ((LinearLayout) result.findViewById(R.id.ll_wxpay_finish_content)).getChildCount());
    }

    @Test
    public void withoutWeChatNoPayStarts() throws Exception {
        // Undoes setUp's install, so the pay call must stop at a toast and start no activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
        WebView webView = tab(R.id.tab_main_my, 1);
        Object bridge = shadowOf(webView).getJavascriptInterface("androidPay");
        bridge.getClass().getMethod("wxpay", String.class, String.class, String.class)
                .invoke(bridge, "wx17080000000001", ORDER, "199.00");
        assertEquals("您的手机还没有安装微信！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private static String shareLink() throws Exception {
        // The site's base address plus /share and two URL-encoded values, each after five
        // asterisks; encoding keeps the inner link's colon and slashes from mixing with the outer
        // URL.
        return Const.SITE_LOCAL_URL + "/share*****" + URLEncoder.encode("证券课程", "utf-8")
                + "*****" + URLEncoder.encode("http://127.0.0.1/course", "utf-8");
    }

    @Test
    public void shareFromMyTabReachesTheListener() throws Exception {
        WebView webView = tab(R.id.tab_main_my, 1);
        // true means the client handled the share link itself instead of letting the WebView load
        // it; idling then lets the toast appear.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, shareLink()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功了！", ShadowToast.getTextOfLatestToast());
    }

    /** The web client reports the link to the analytics first, then runs the share command. */
    @Test
    public void webClientShareCommandReachesTheListener() throws Exception {
        WebView webView = tab(R.id.tab_main_study, 0);
        // The study tab's WebView is used so its client handles the link; both share tests expect
        // the same toast.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, shareLink()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功了！", ShadowToast.getTextOfLatestToast());
    }
}
