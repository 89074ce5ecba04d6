/*
 * Drives the register, forgotten-password and change-password screens by typing and clicking
 * against a stub site, then proves each new password by logging in with it. A fresh stub is
 * started and stopped around each test. Every step follows one pattern: type into EditTexts by id,
 * click, and let next wait for the activity to start another one. next checks that activity's
 * class and returns its intent, from which the following screen is built. Codes a screen needs are
 * read from the stub's data, keyed by phone, once the stub has recorded them. Typing the picture
 * code before asking for the SMS code keeps the order the screens expect.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.ui.view.LoadingDialog;
import cn.com.jalnorio.zqxh.R;
import cn.com.jalnorio.zqxh.TestSite;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Polls with peek so that nothing is consumed while waiting; getNextStartedActivity then
        // removes the intent, so a later call on the same activity waits for a newer start.
        TestSite.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String code(String kind, String phone) {
        // Returns null both when the stub has no map for that kind yet and when the map has no
        // entry for the phone, which is what lets the waits in sendSmsCode poll on it.
        JSONObject codes = stub.data.getJSONObject(kind);
        return codes == null ? null : codes.getString(phone);
    }

    /** Types the code of the picture the screen loaded (as the user reads it), then asks for the SMS code. */
    private void sendSmsCode(Activity screen, String phone) {
        // The picture code exists in the stub only after the screen has asked for it, so typing it
        // too early would enter null.
        TestSite.waitFor(() -> code("accountPictureCodes", phone) != null);
        type(screen, R.id.et_yanzheng_img, code("accountPictureCodes", phone));
        screen.findViewById(R.id.tv_re_send1).performClick();
        // The SMS code appears only after the stub has handled the send click, so the wait must
        // follow it.
        TestSite.waitFor(() -> code("accountSmsCodes", phone) != null);
        type(screen, R.id.et_reg, code("accountSmsCodes", phone));
    }

    private void logIn(String loginId, String password) {
        // The phone comes in as the "phone" extra and only the password is typed, so a passing
        // login also shows that the screen fills the user from the extra.
        Intent intent = new Intent().putExtra("phone", loginId);
        ZQLoginActivity login = Robolectric.buildActivity(ZQLoginActivity.class, intent).setup().get();
        type(login, R.id.et_login_psw, password);
        login.findViewById(R.id.bt_login).performClick();
        // Reaching the main screen is the proof that the password is accepted.
        next(login, ZQMainActivity.class);
    }

    /** The register screen with a new phone, a name and an ID number typed in. */
    private static ZQRegisterActivity filledRegister() {
        ZQRegisterActivity register = Robolectric.setupActivity(ZQRegisterActivity.class);
        type(register, R.id.et_user, "13900000123");
        type(register, R.id.et_register_name, "赵六");
        type(register, R.id.et_register_id, "11010119900307777X");
        return register;
    }

    @Test
    public void aNewPhoneRegistersAndLogsInWithItsPassword() {
        ZQRegisterActivity register = filledRegister();
        register.findViewById(R.id.bt_next).performClick();
        Intent detail = next(register, ZQRegisterDetailActivity.class);
        // The detail screen gets the phone from the first screen through this extra, and the same
        // intent is used to build it below.
        assertEquals("13900000123", detail.getStringExtra("phone"));

        ZQRegisterDetailActivity screen = Robolectric.buildActivity(ZQRegisterDetailActivity.class, detail).setup().get();
        sendSmsCode(screen, "13900000123");
        type(screen, R.id.et_psw, "newpass123");
        type(screen, R.id.et_psw_confirm, "newpass123");
        screen.findViewById(R.id.bt_ok).performClick();
        next(screen, ZQLoginActivity.class);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        // The name typed on the first screen reached the stub's user record, so it was carried
        // through the detail screen into the registration.
        assertEquals("赵六", stub.user("13900000123").getString("trueName"));

        logIn("13900000123", "newpass123");
    }

    @Test
    public void aFailedPhoneCheckLeavesNextToTapAgain() {
        ZQRegisterActivity register = filledRegister();
        // With the stub stopped, the phone check behind the next button fails; the test then
        // requires the button to be clickable again so the user can retry.
        stub.stop();
        register.findViewById(R.id.bt_next).performClick();
        TestSite.waitFor(() -> "验证失败,请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(register.findViewById(R.id.bt_next).isClickable());
    }

    @Test
    public void theForgottenPasswordIsResetBySmsAndTheNewOneLogsIn() {
        ZQFindPswActivity find = Robolectric.setupActivity(ZQFindPswActivity.class);
        type(find, R.id.et_user, "13800000001");
        find.findViewById(R.id.bt_next).performClick();
        Intent reset = next(find, ZQFindPswWithPhoneActivity.class);

        ZQFindPswWithPhoneActivity screen = Robolectric.buildActivity(ZQFindPswWithPhoneActivity.class, reset).setup().get();
        sendSmsCode(screen, "13800000001");
        type(screen, R.id.et_psw, "reset2024");
        type(screen, R.id.et_psw_confirm, "reset2024");
        screen.findViewById(R.id.bt_ok).performClick();
        Intent login = next(screen, ZQLoginActivity.class);
        assertEquals("13800000001", login.getStringExtra("phone"));

        logIn("13800000001", "reset2024");
    }

    @Test
    public void theChangedPasswordReplacesTheSavedOneAndLogsIn() {
        logIn("13800000001", "secret1");
        ZQChangePwdActivity change = Robolectric.setupActivity(ZQChangePwdActivity.class);
        type(change, R.id.et_mine_old_pwd, "secret1");
        type(change, R.id.et_mine_new_pwd, "changed99");
        type(change, R.id.et_mine_new_pwd_again, "changed99");
        change.findViewById(R.id.tv_mine_changepwd_commit).performClick();
        TestSite.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The move to login runs on the main looper only after the success toast, so its clock is
        // advanced by two seconds before next looks for the started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(change, ZQLoginActivity.class);
        // After the change no password is kept in the "XKZX" preferences, so the login below must
        // succeed with the typed new password alone.
        assertNull(change.getSharedPreferences("XKZX", 0).getString("password", null));

        logIn("13800000001", "changed99");
    }

    @Test
    public void twoDifferentNewPasswordsAreRefusedBeforeAnyRequest() {
        Intent intent = new Intent().putExtra("phone", "13800000001");
        ZQFindPswWithPhoneActivity screen = Robolectric.buildActivity(ZQFindPswWithPhoneActivity.class, intent).setup().get();
        type(screen, R.id.et_psw, "reset2024");
        type(screen, R.id.et_psw_confirm, "reset2025");
        // The mismatch is caught on the screen itself: the stub's password stays the seeded one
        // and no activity is started.
        screen.findViewById(R.id.bt_ok).performClick();
        assertEquals("两次输入密码不一致!", ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", stub.user("13800000001").getString("password"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theLoadingDialogShowsItsMessageWithTheIndicator() {
        // The dialog is given the login screen as its host and the loading layout; the test checks
        // the default tip text and that the indicator view is visible.
        LoadingDialog dialog = new LoadingDialog(Robolectric.setupActivity(ZQLoginActivity.class), R.layout.loading_dialog_layout);
        dialog.show();
        assertEquals("登录中...", ((TextView) dialog.findViewById(R.id.tips_loading_msg)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.avi).getVisibility());
    }
}
