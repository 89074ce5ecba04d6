package cn.com.jalnorio.zqxh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.com.jalnorio.xlzx.index.XLInitInformation;

import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;

import org.robolectric.RuntimeEnvironment;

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

    /** The site lists the stream host "video.test": the JVM reaches it through the stub as its proxy. */
    public static void proxyStreams(StubServer stub) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", stub.url().substring(stub.url().lastIndexOf(':') + 1));
    }

    public static void clearStreamProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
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
