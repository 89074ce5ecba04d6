/*
 * Exercises the app from first launch to the main screen against one stub site shared by every
 * test in the class. It covers the guide, login, the four web tabs, the JavaScript bridges the
 * pages call, each web client's link handling, the error page, document downloads and the head
 * upload. logIn submits the seeded credentials, waits for the login screen to finish and builds
 * the main screen from the intent it started. Most tests begin there and reach a tab's WebView
 * through webView by fragment index. Tests call the shadowed WebView's clients and interfaces
 * directly, then idle the main looper so posted work has run before asserting.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.ui.fragment.ZQCourseStudyFragment;
import cn.com.jalnorio.xlzx.ui.fragment.ZQMyFragment;
import cn.com.jalnorio.zqxh.R;
import cn.com.jalnorio.zqxh.TestSite;

import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.db.DBCommon;
import com.zaldevo.imooc.logic.manager.MCManager;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.utils.Const;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** One stub for the class: the tab fragments keep the site address of their first load in static fields. */
    private static StubServer stub;
    /** The main screen's four tab buttons, in the order of its fragments. */
    private static final int[] TABS = {R.id.tab_main_study, R.id.tab_main_discover, R.id.tab_main_communion, R.id.tab_main_my};
    /**
     * The application context used for preferences, permissions, assets and content queries in the
     * assertions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Only the first test of the class starts the stub; later ones hand the running stub to
        // TestSite.point, so its address stays the one the tabs loaded first.
        if (stub == null) {
            stub = TestSite.start();
        } else {
            TestSite.point(stub);
        }
    }

    @AfterClass
    public static void tearDownClass() {
        // Clearing the static field lets a later run of the class in the same process start a new
        // stub instead of pointing at a stopped one.
        stub.stop();
        stub = null;
    }

    private ZQLoginActivity submitLogin(String password) {
        // setupActivity brings the screen to resumed, so its views exist before typing; the click
        // only submits, and each caller decides what to wait for.
        ZQLoginActivity login = Robolectric.setupActivity(ZQLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_user)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_psw)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    private ZQMainActivity logIn() {
        ZQLoginActivity login = submitLogin("secret1");
        // The login screen finishing is the signal that login completed; the intent it started,
        // with its extras, is then used to build the main screen.
        TestSite.waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ZQMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ZQMainActivity.class, next).setup().get();
    }

    /** The study page as the site serves it with the cookie that the tabs handed to the WebView. */
    private static String studyPage() throws Exception {
        String url = stub.url() + "/entity/mobile/mobileSortCourse_courseStudyToJsp.action";
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The cookie is copied from CookieManager so the stub sees the same session that the
        // WebView would send.
        connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        // The whole body is read and decoded as UTF-8 so that the page's non-ASCII text can be
        // searched.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static WebView webView(Fragment tab) {
        View view = tab.getView().findViewById(R.id.wv_content);
        // Tabs use either wv_content or wv_discover_content, so the second id is tried when the
        // first is absent; if neither exists, the cast gives null and the caller fails on it.
        return (WebView) (view != null ? view : tab.getView().findViewById(R.id.wv_discover_content));
    }

    @Test
    public void guideEndsInLogin() {
        ZQGuideActivity guide = Robolectric.setupActivity(ZQGuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        // Jumps to the third page without animation; idling the looper lets the pager lay out its
        // child pages before they are searched.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View enter = null;
        // Every page view holds an enter button, but only a visible one is kept; if none is
        // visible, enter stays null and the click fails the test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.bt_guide_enter);
            if (button.getVisibility() == View.VISIBLE) {
                enter = button;
            }
        }
        enter.performClick();
        assertEquals(ZQLoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void loginOpensTheFourTabsWithTheSitePagesAndTheSession() throws Exception {
        ZQMainActivity main = logIn();
        assertTrue(Const.isLogin);
        assertEquals("13800000001", MCSaveData.getUserInfo(Contants.UID, app));
        // Login saves the password in the "XKZX" preferences, which the change-password test later
        // expects to be removed.
        assertEquals("secret1", app.getSharedPreferences("XKZX", 0).getString("password", null));

        String[] paths = {"/entity/mobile/mobileSortCourse_courseStudyToJsp.action",
                "/entity/mobile/mobilePeForumCommunity_turnToView.action",
                "/entity/mobile/mobilePeForumCommunity_turnToCommnutity.action",
                "/entity/mobile/mobileSortCourse_toHome.action"};
        // Kept before any tab click so the later assertSame can show that returning to the study
        // tab reuses this instance instead of creating a new one.
        Fragment study = main.getSupportFragmentManager().getFragments().get(0);
        // The fragment list grows in the order the tabs are first shown, which here matches TABS,
        // so index i is the tab just clicked.
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(TABS[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = main.getSupportFragmentManager().getFragments().get(i);
            assertFalse(tab.isHidden());
            assertEquals(stub.url() + paths[i], shadowOf(webView(tab)).getLastLoadedUrl());
        }
        // After the loop the last tab is shown, so the study tab must have been hidden rather than
        // removed.
        assertTrue(study.isHidden());
        main.findViewById(R.id.tab_main_study).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(study, main.getSupportFragmentManager().getFragments().get(0));
        assertFalse(study.isHidden());

        // The study page is fetched with the cookie the tab handed to the WebView: it shows the user.
        String cookie = CookieManager.getInstance().getCookie(stub.url() + paths[0]);
        // The cookie is passed as the failure message so a failing run shows what the WebView
        // actually holds.
        assertTrue(cookie, cookie.contains("JSESSIONID="));
        assertTrue(studyPage().contains("张三"));
    }

    @Test
    public void aWrongPasswordStaysOnLoginWithTheSiteMessage() {
        ZQLoginActivity login = submitLogin("wrong");
        TestSite.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(Contants.DEFAULT_UID, MCSaveData.getUserInfo(Contants.UID, app));
    }

    @Test
    public void pageBridgesSetTheBadgeAndSendToLogin() {
        ZQMainActivity main = logIn();
        WebView study = webView(main.getSupportFragmentManager().getFragments().get(0));
        ((ZQCourseStudyFragment.Message) shadowOf(study).getJavascriptInterface("message")).showMessage(2, 5);
        // The badge change is applied on the main looper, so it is idled before the badge view is
        // read; showMessage's second argument is the count shown.
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = (TextView) main.findViewById(R.id.tab_main_communion).findViewById(R.id.tv_tab_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());

        ((ZQCourseStudyFragment.LoginOut) shadowOf(study).getJavascriptInterface("loginOut")).goLogin();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ZQLoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes login replace the whole task, so Back cannot return to
        // the logged-in screens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void theLogoutCommandClearsTheUserTellsTheSiteAndOpensLogin() throws Exception {
        Robolectric.setupActivity(ZQGuideActivity.class);
        ZQMainActivity main = logIn();
        // The session id saved at login must be one the stub knows; its later removal from
        // stub.sessions is the proof that logout reached the site.
        String session = MCUserDefaults.getUserDefaults(app, Contants.USERINFO_FILE).getString("JSESSIONID");
        assertTrue(stub.sessions.containsKey(session));
        // A stored message row and an unread count are seeded here so the test can see that logout
        // clears both.
        ContentValues row = new ContentValues();
        row.put("uid", "13800000001");
        app.getContentResolver().insert(DBCommon.MsgColumns.CONTENT_URI_MSG, row);
        MCManager.mUnReadMsgNum.put(2, 5);

        WebView study = webView(main.getSupportFragmentManager().getFragments().get(0));
        WebViewClient client = shadowOf(study).getWebViewClient();
        // Loading this site path in the study page is handled as the logout command, not as a page
        // to show.
        client.shouldOverrideUrlLoading(study, stub.url() + "/entity/mobile/loginout");
        // Waits on the stub side, since the site learning of the logout is the step that ends the
        // command.
        TestSite.waitFor(() -> !stub.sessions.containsKey(session));

        assertEquals(Contants.DEFAULT_UID, MCSaveData.getUserInfo(Contants.UID, app));
        try (Cursor cursor = app.getContentResolver().query(DBCommon.MsgColumns.CONTENT_URI_MSG, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        assertTrue(MCManager.mUnReadMsgNum.isEmpty());
        assertTrue(main.isFinishing());
        assertEquals(ZQLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // a push tapped afterwards opens login with its link, as after the settings logout
        assertFalse(Const.isLogin);
        // pushAndTap returns the intent that tapping the notification starts; with no user logged
        // in it must be login, carrying the push's url as the "link" extra.
        Intent tap = TestSite.pushAndTap("{\"title\":\"课程更新\",\"body\":\"新课程已上线\",\"url\":\"http://x/p\"}");
        assertEquals(ZQLoginActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://x/p", tap.getStringExtra("link"));
    }

    @Test
    public void aPageThatFailsShowsTheNetworkErrorPage() throws Exception {
        ZQMainActivity main = logIn();
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(TABS[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            WebView view = webView(main.getSupportFragmentManager().getFragments().get(i));
            // Feeds each tab's client a load error; every one must replace the page with the
            // bundled network_timeout.htm asset.
            shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_FAILED", stub.url() + "/none");
            assertEquals("file:///android_asset/network_timeout.htm", shadowOf(view).getLastLoadedUrl());
        }
        try (InputStream in = app.getAssets().open("network_timeout.htm")) {
            // Checks that the asset itself exists and holds the error text the page shows.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("网络连接失败"));
        }
    }

    /** Taps the link on the study page as the page would, with storage granted, and confirms the download dialog. */
    private void tapDocument(ZQMainActivity main, String link) {
        // Storage is mounted and the permissions granted first, so the download proceeds without a
        // permission prompt.
        TestSite.mountStorage();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WebView study = webView(main.getSupportFragmentManager().getFragments().get(0));
        shadowOf(study).getWebViewClient().shouldOverrideUrlLoading(study, link);
        // The download dialog appears only after the looper clock has advanced, hence the 300 ms
        // idle before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("下载");
        dialog.getView().findViewById(R.id.dialog_commit).performClick();
    }

    @Test
    public void aDocumentLinkedFromTheStudyPageDownloadsAndOpens() throws Exception {
        ZQMainActivity main = logIn();
        // Takes the first href ending in .pdf from the study page as served for this session, so
        // the link is the one the site offers.
        Matcher link = Pattern.compile("href=\"([^\"]+\\.pdf)\"").matcher(studyPage());
        assertTrue(link.find());
        // Clears earlier starts so the next started activity is the viewer that the download
        // opens.
        shadowOf(app).clearNextStartedActivities();
        tapDocument(main, link.group(1));

        TestSite.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The file keeps its name from the link; reading it as ISO-8859-1 maps each byte to one
        // char, so it can be compared to the first document's content string.
        File file = new File(Contants.APK_PATH, "market_basics.pdf");
        assertEquals(stub.list("documents").getJSONObject(0).getString("content"),
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void aDocumentTheSiteDoesNotHaveIsReported() {
        ZQMainActivity main = logIn();
        // A link to a document the stub lacks must end in the not-found toast and leave no partial
        // file behind.
        tapDocument(main, stub.url() + "/download/doc/none.pdf");
        TestSite.waitFor(() -> "下载资源不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Contants.APK_PATH, "none.pdf").exists());
    }

    @Test
    public void webClientKeepsSiteLinksInsideAndSendsOutsideLinksOut() {
        ZQMainActivity main = logIn();
        WebView study = webView(main.getSupportFragmentManager().getFragments().get(0));
        WebViewClient client = shadowOf(study).getWebViewClient();
        shadowOf(main).clearNextStartedActivities();

        String inside = stub.url() + "/entity/mobile/mobileSortCourse_toHome.action";
        // A link on the stub's own address loads inside the same WebView and starts no activity.
        client.shouldOverrideUrlLoading(study, inside);
        assertEquals(inside, shadowOf(study).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());

        // An outside link is reported handled and passed to the system as ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(study, "http://outside.example/page.htm"));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("outside.example", view.getData().getHost());
    }

    @Test
    public void discoverAndMyTabsOpenOutsideLinksOutsideOnlyAndAsTheyAre() {
        ZQMainActivity main = logIn();
        // The '+' and '%2B' in the query would change under any decoding or re-encoding, so the
        // equality check below proves the link goes out unchanged.
        String outside = "http://outside.example/page.htm?q=a+b%2Bc";
        main.findViewById(R.id.tab_main_discover).performClick();
        // Clicking both tabs creates their fragments, discover at index 1 and my at index 2, in
        // creation order.
        main.findViewById(R.id.tab_main_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        for (int tab = 1; tab <= 2; tab++) {
            WebView page = webView(main.getSupportFragmentManager().getFragments().get(tab));
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, outside));
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(outside, view.getData().toString());
        }
        WebView my = webView(main.getSupportFragmentManager().getFragments().get(2));
        // A /cms/ page from the site opens in ZQWebViewActivity instead of the tab or an outside
        // app.
        shadowOf(my).getWebViewClient().shouldOverrideUrlLoading(my, stub.url() + "/cms/aboutUs.htm");
        assertEquals(ZQWebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a scheme that no installed app opens
        shadowOf(app).checkActivities(true);
        WebView discover = webView(main.getSupportFragmentManager().getFragments().get(1));
        assertTrue(shadowOf(discover).getWebViewClient().shouldOverrideUrlLoading(discover, "nohandler://x"));
    }

    @Test
    public void myTabLetsTheSiteThroughItsAllowList() {
        ZQMainActivity main = logIn();
        main.findViewById(R.id.tab_main_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only study and my have been created in this test, so my sits at index 1.
        WebView my = webView(main.getSupportFragmentManager().getFragments().get(1));
        WebViewClient client = shadowOf(my).getWebViewClient();
        // A site request returns null and loads normally, while an outside request gets a non-null
        // response in place of the real one.
        assertNull(client.shouldInterceptRequest(my, stub.url() + "/entity/mobile/mobileSortCourse_toHome.action"));
        assertNotNull(client.shouldInterceptRequest(my, "http://outside.example/track.js"));
    }

    @Test
    public void myPageHeadUploadSendsTheCroppedPictureToTheSite() {
        ZQMainActivity main = logIn();
        main.findViewById(R.id.tab_main_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView my = webView(main.getSupportFragmentManager().getFragments().get(1));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((ZQMyFragment.MineUploadHead) shadowOf(my).getJavascriptInterface("mineUploadHead")).upload("13800000001");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(main).getNextStartedActivity();
        // Answers the pick with a media uri, after which the screen starts the crop activity.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(main).getNextStartedActivity();
        // The crop result carries the bitmap in the "data" extra; an 8 by 8 bitmap is enough to be
        // sent.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // photoData on the stub's user shows the upload arrived; the success toast follows it.
        TestSite.waitFor(() -> stub.user("13800000001").getString("photoData") != null);
        TestSite.waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
