/*
 * Covers the settings screen: the update check, the login and logout label, the push switch and
 * cache clearing, each against a fresh stub server and fresh external storage. setUp points the
 * image folder at this test's storage and resets a static double-click guard by reflection,
 * because both are static and would otherwise carry over from an earlier test. The update tests
 * set the release the stub advertises with release, then tap the version row; checkForUpdate waits
 * for the dialog tagged "update" and runs the main looper long enough for its buttons to work.
 * Results are read from the stub's data, shadow toasts, started intents, saved preferences and
 * files on disk.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cn.com.jalnorio.zqxh.R;
import cn.com.jalnorio.zqxh.TestSite;


import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.save.MCSaveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZQOtherSettingActivityTest {
    private StubServer stub;
    /**
     * Kept so the must-update test can destroy the activity and then inspect its handler.
     */
    private ActivityController<ZQOtherSettingActivity> controller;
    private ZQOtherSettingActivity activity;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
        // Must come before IMAGE_PATH is set, since that path is built from the external storage
        // directory.
        TestSite.mountStorage();
        // Contants reads the storage folder once per class loader; each test has its own folder.
        Contants.IMAGE_PATH = Environment.getExternalStorageDirectory() + "/jalnorio/image";
        // The activity is built after the path reset, so it works on this test's folders.
        controller = Robolectric.buildActivity(ZQOtherSettingActivity.class).setup();
        activity = controller.get();
        // The rows' one-second double-click guard is static: a click of the previous test must not count.
        java.lang.reflect.Field lastClick = com.zaldevo.imooc.logic.utils.Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Writes directly into the stub's appRelease object, so the next version check sees these
     * values; call it before tapping the version row.
     */
    private void release(String version, boolean mustUpdate) {
        stub.data.getJSONObject("appRelease").put("appVersion", version);
        stub.data.getJSONObject("appRelease").put("mustUpdate", mustUpdate);
    }

    /** Taps the version row and waits for the update dialog; its buttons are wired 200 ms after it shows. */
    private DialogFragment checkForUpdate() {
        activity.findViewById(R.id.rl_mine_version).performClick();
        TestSite.waitFor(() -> activity.getFragmentManager().findFragmentByTag("update") != null);
        // 300 ms covers the 200 ms delay before the buttons are wired, with margin; with less,
        // clicks on them would do nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("update");
    }

    @Test
    public void aNewerVersionDownloadsTheApkAndAsksToInstall() throws Exception {
        // 3.3.0 against the 3.2.8 that theSameVersionShowsNoDialog treats as current, so an update
        // is offered.
        release("3.3.0", false);
        DialogFragment dialog = checkForUpdate();
        assertEquals("更新提示", ((TextView) dialog.getView().findViewById(R.id.dialog_title)).getText().toString());
        dialog.getView().findViewById(R.id.dialog_commit).performClick();

        // The install intent is only started once the download has completed, so waiting for it
        // waits for the download.
        TestSite.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/zqxh.apk"));
        byte[] served;
        // Fetches the same apk from the stub directly, so the check compares bytes rather than
        // only the file's presence.
        try (InputStream in = new URL(stub.url() + "/download/app/zqxh.apk").openStream()) {
            served = in.readAllBytes();
        }
        // The saved apk under Contants.APK_PATH must match what the server serves byte for byte.
        assertArrayEquals(served, Files.readAllBytes(new File(Contants.APK_PATH, "zqxh.apk").toPath()));
    }

    @Test
    public void theSameVersionShowsNoDialog() {
        release("3.2.8", false);
        activity.findViewById(R.id.rl_mine_version).performClick();
        // Waiting for the toast confirms the check has finished before asserting that no dialog
        // was added.
        TestSite.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.getFragmentManager().findFragmentByTag("update"));
    }

    @Test
    public void theMustUpdateDialogStaysOnCancel() {
        release("3.3.0", true);
        DialogFragment dialog = checkForUpdate();
        dialog.getView().findViewById(R.id.dialog_cancel).performClick();
        // Draining the looper runs anything the cancel click posted, so the two assertions see the
        // final state of the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAdded());
        assertTrue(dialog.getDialog().isShowing());

        // the cancel starts the cache-size refresh, which ends with the screen
        Handler handler = ReflectionHelpers.getField(activity, "handler");
        // A queued what-0 message is the refresh in flight; after destroy none remain, so the
        // screen drops its pending refresh when it is destroyed.
        assertTrue(handler.hasMessages(0));
        controller.destroy();
        assertFalse(handler.hasMessages(0));
    }

    @Test
    public void signedOutTheLoginLabelOpensLoginAndCanBeTappedAgain() {
        // setUp did not log in, so the label shows the signed-out text.
        TextView login = (TextView) activity.findViewById(R.id.tv_mine_loginout);
        assertEquals("登录", login.getText().toString());
        login.performClick();
        assertEquals(ZQLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The label stays clickable after the first tap, so it can be tapped again after returning
        // from login.
        assertTrue(login.isClickable());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        // Logging in and saving a uid before building a second activity makes that one render the
        // signed-in label; the activity from setUp is left as it was.
        TestSite.logIn();
        MCSaveData.saveUserInfo(Contants.UID, "13800000001", app);
        activity = Robolectric.buildActivity(ZQOtherSettingActivity.class).setup().get();
        TextView loginout = (TextView) activity.findViewById(R.id.tv_mine_loginout);
        assertEquals("退出登录", loginout.getText().toString());

        loginout.performClick();
        // The stub's session list empties once the logout request has reached it.
        TestSite.waitFor(() -> stub.sessions.isEmpty());
        // A second of looper time lets the delayed work after logout run, which opens login and
        // finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ZQLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Logout resets the saved uid to the default value.
        assertEquals(Contants.DEFAULT_UID, MCSaveData.getUserInfo(Contants.UID, app));
    }

    @Test
    public void aPushReachesTheAppOnlyWhileTheSwitchIsOn() throws Exception {
        Robolectric.setupActivity(ZQGuideActivity.class);
        activity = Robolectric.buildActivity(ZQOtherSettingActivity.class).setup().get();
        String payload = "{\"title\":\"课程更新\",\"body\":\"新课程已上线\",\"url\":\"http://x/p\"}";
        // The first click turns the switch off, as the saved PUSH_SETTING of false confirms.
        activity.findViewById(R.id.ss_allow_push).performClick();
        assertFalse(MCUserDefaults.getUserDefaults(app, Contants.PUSH).getBoolean(Contants.PUSH_SETTING));
        // The finally block turns the switch back on even if the assertion throws, so the rest of
        // the test starts from push on.
        try {
            // With push off, tapping the pushed notice yields null.
            assertNull(TestSite.pushAndTap(payload));
        } finally {
            activity.findViewById(R.id.ss_allow_push).performClick();
        }
        assertTrue(MCUserDefaults.getUserDefaults(app, Contants.PUSH).getBoolean(Contants.PUSH_SETTING));
        // With push on, the tap yields an intent whose "link" extra is the payload's url.
        assertEquals("http://x/p", TestSite.pushAndTap(payload).getStringExtra("link"));
    }

    @Test
    public void clearingTheCacheEmptiesTheFolders() throws Exception {
        // Puts a 4096-byte file in each of the two folders the cache clear has to empty.
        for (String dir : new String[] {Contants.APK_PATH, Contants.IMAGE_PATH}) {
            new File(dir).mkdirs();
            Files.write(new File(dir, "cached.bin").toPath(), new byte[4096]);
        }
        activity.findViewById(R.id.rl_mine_clear_cache).performClick();
        // 300 ms of looper time lets the confirm dialog tagged "设置" be shown before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("设置");
        dialog.getView().findViewById(R.id.dialog_commit).performClick();

        // The success toast marks the end of the clearing, so the file checks run after it.
        TestSite.waitFor(() -> "清理成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Contants.APK_PATH, "cached.bin").exists());
        assertFalse(new File(Contants.IMAGE_PATH, "cached.bin").exists());
    }
}
