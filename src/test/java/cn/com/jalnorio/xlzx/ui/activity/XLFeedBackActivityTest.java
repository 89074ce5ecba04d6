/*
 * Checks the feedback and about screens against a stub site started and stopped around each test.
 * The feedback test stores a user id, opens the screen and checks the form address. It then drives
 * the WebChromeClient directly: full progress makes the screen load a script that fills the form,
 * and the alert text decides whether the screen closes. The about test only reads the version
 * button's text.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;

import cn.com.jalnorio.zqxh.R;
import cn.com.jalnorio.zqxh.TestSite;

import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.save.MCSaveData;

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
public class XLFeedBackActivityTest {
    private StubServer stub;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void feedbackFillsTheFormWithTheUsersIdAndClosesOnSuccess() {
        // Saved before the screen is built so that the script filling the form can carry this id.
        MCSaveData.saveUserInfo(Contants.USERID, "13800000001", context);
        XLFeedBackActivity activity = Robolectric.buildActivity(XLFeedBackActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.wv_feedback);
        assertEquals(stub.url() + "/entity/mobile/mobileMyHome_toFeedBack.action", shadowOf(webView).getLastLoadedUrl());

        // Full progress triggers the form script, which is loaded as a javascript: URL, so
        // getLastLoadedUrl returns the script itself.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:appName='ZQXH';updateTipsInfo();"));
        assertTrue(script, script.contains("$('#loginId').val('13800000001');"));
        assertTrue(script, script.contains("$('#version').val('3.2.8');"));

        // A failure alert keeps the screen open, while the success alert finishes it and repeats
        // its text as a toast.
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", "失败：请填写反馈内容", new Result());
        assertFalse(activity.isFinishing());
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", "提交成功，感谢您的反馈", new Result());
        assertTrue(activity.isFinishing());
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionOfTheMetaData() {
        XLAboutActivity activity = Robolectric.buildActivity(XLAboutActivity.class).setup().get();
        assertEquals("Version:3.2.8", ((Button) activity.findViewById(R.id.bt_version)).getText().toString());
    }

    /**
     * JsResult needs a receiver; this one does nothing, so the client may confirm or cancel the
     * alert without effect.
     */
    private static class Result extends JsResult {
        Result() {
            super(result -> { });
        }
    }
}
