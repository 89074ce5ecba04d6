package cn.com.jalnorio.zqxh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import cn.com.jalnorio.xlzx.index.XLInitInformation;
import cn.com.jalnorio.xlzx.service.ZQUserInfoService;

import com.igexin.sdk.PushManager;
import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub site and points the app at it through the address setting. */
public final class TestSite {

    private TestSite() {
    }

    /**
     * A fresh stub site, always on the same port in one JVM: screens such as the tab fragments
     * keep the site address of their first load in static fields.
     */
    public static StubServer start() throws Exception {
        StubServer stub = StubServer.start(Integer.getInteger("stubserver.port", 0));
        System.setProperty("stubserver.port", String.valueOf(new java.net.URL(stub.url()).getPort()));
        point(stub);
        return stub;
    }

    /** Stores the stub's address as the site setting and lets the app read its settings again. */
    public static void point(StubServer stub) {
        Application app = RuntimeEnvironment.getApplication();
        MCUserDefaults.getUserDefaults(app, Contants.USERINFO_FILE).putString(Contants.ADDRESS, stub.url());
        XLInitInformation.initPluginParams(app);
    }

    /** Logs the seeded user (13800000001 / secret1) in through the app's login service and waits for the reply. */
    public static void logIn() {
        boolean[] done = {false};
        new ZQUserInfoService().loginByJalnorio("13800000001", "secret1", "", (r, list) -> done[0] = true,
                RuntimeEnvironment.getApplication());
        waitFor(() -> done[0]);
    }

    /** The site lists the stream host "video.test": the JVM reaches it through the stub as its proxy. */
    public static void proxyStreams(StubServer stub) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", stub.url().substring(stub.url().lastIndexOf(':') + 1));
    }

    public static void clearStreamProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Sends the payload through the push stand-in, as the push server would, and taps the
     * notification that the app's push service posts; null when none is posted.
     */
    public static Intent pushAndTap(String payload) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().sendMessage(app, payload.getBytes(StandardCharsets.UTF_8));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        if (notification == null) {
            return null;
        }
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * External storage mounted, with the download folder in this test's own storage folder;
     * FileProvider reads its roots again, as it keeps the storage folder of the first test that used it.
     */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Contants.APK_PATH = Environment.getExternalStorageDirectory() + "/jalnorio/apk";
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Runs the main looper until the condition holds (async replies land there), or fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }
}
