/*
 * Robolectric tests for how a course push reaches the user. In three tests a push is delivered and
 * its notification tapped, and the resulting intent is checked against the login state. A fourth
 * test sends a notification-opened broadcast and checks that the notice page is started. Each test
 * starts a local stub server through TestSite and stops it afterwards. The server supplies the
 * link base and the login session.
 */
package cn.com.jalnorio.xlzx.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.com.jalnorio.xlzx.ui.activity.ZQGTWebViewActivity;
import cn.com.jalnorio.xlzx.ui.activity.ZQGuideActivity;
import cn.com.jalnorio.xlzx.ui.activity.ZQWebViewActivity;
import cn.com.jalnorio.zqxh.R;
import cn.com.jalnorio.zqxh.TestSite;

import com.zaldevo.imooc.logic.utils.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GTZQIntentServiceTest {
    private StubServer stub;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
    }

    @After
    public void tearDown() {
        // Const.isLogin is static, so it is reset here to keep a logged-in test from leaking into
        // the next one.
        Const.isLogin = false;
        stub.stop();
    }

    /** The app's start registers the push services; the push arrives through the SDK stand-in and is tapped. */
    private Intent push(String payload) throws Exception {
        Robolectric.setupActivity(ZQGuideActivity.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = TestSite.pushAndTap(payload);
        // The notification is looked up under id 1, and its title must match the payload's title.
        assertEquals("课程更新", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        return tap;
    }

    @Test
    public void aPushWhileLoggedInOpensThePageWithTheSession() throws Exception {
        // Logs in on the stub server, which records the session used below, and flags the app as
        // logged in.
        TestSite.logIn();
        Const.isLogin = true;
        String link = stub.url() + "/mobile/notice_detial.action?noticeId=b1";
        Intent tap = push("{\"title\":\"课程更新\",\"body\":\"新课程已上线\",\"url\":\"" + link + "\"}");
        assertEquals(ZQGTWebViewActivity.class.getName(), tap.getComponent().getClassName());

        ZQGTWebViewActivity page = Robolectric.buildActivity(ZQGTWebViewActivity.class, tap).setup().get();
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
        // Takes the first session the stub holds, the one logIn created, and checks that the
        // page's cookie carries it, so the page opens already signed in.
        String session = stub.sessions.keySet().iterator().next();
        assertTrue(CookieManager.getInstance().getCookie(link).contains("JSESSIONID=" + session));
    }

    @Test
    public void aPushWhileLoggedOutOpensLoginWithTheLink() throws Exception {
        // When logged out, the tap goes to the login page instead and carries the push link as an
        // extra.
        Intent tap = push("{\"title\":\"课程更新\",\"body\":\"新课程已上线\",\"url\":\"http://x/p\"}");
        assertEquals("cn.com.jalnorio.xlzx.ui.activity.ZQLoginActivity", tap.getComponent().getClassName());
        assertEquals("android.intent.action.oppopush", tap.getAction());
        assertEquals("http://x/p", tap.getStringExtra("link"));
    }

    @Test
    public void aPayloadMissingAKeyStillShowsItsTitle() throws Exception {
        Intent tap = push("{\"title\":\"课程更新\"}");
        // The tap intent still gets a link extra, which is empty rather than missing.
        assertEquals("", tap.getStringExtra("link"));
    }

    @Test
    public void anOpenedNoticeShowsTheNoticePage() throws Exception {
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        Bundle extras = new Bundle();
        // The payload arrives as a JSON string extra, and msgPush holds the notice id.
        extras.putString("cn.jpush.android.EXTRA", "{\"msgPush\":\"b1\"}");
        opened.putExtras(extras);
        app.sendBroadcast(opened);
        // Broadcasts are delivered on the main looper, so it is idled before checking for the
        // started activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ZQWebViewActivity.class.getName(), page.getComponent().getClassName());
        String link = page.getStringExtra("link");
        assertEquals(stub.url() + "/mobile/notice_detial.action?noticeId=b1", link);
        // NEW_TASK is needed because the page is started from outside an activity context.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Fetches the link from the stub server to confirm it serves that notice's page.
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("关于开展年度培训的通知"));
        }
    }
}
