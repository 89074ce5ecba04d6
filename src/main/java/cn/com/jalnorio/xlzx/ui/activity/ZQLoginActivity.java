/*
 * Signs the user in. onCreate fills both fields from the "phone" extra or, lacking it, from the
 * "XKZX" preferences with Const values as fallback. login() checks the input, locks the button and
 * calls loginByJalnorio with this activity as the callback. OnAnalyzeBackBlock unlocks the button
 * and, on success, runs saveUser before the login broadcast and the next screen.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.jalnorio.xlzx.model.XLSiteModel;
import cn.com.jalnorio.xlzx.model.XLUserModel;
import cn.com.jalnorio.xlzx.service.ZQUserInfoService;
import cn.com.jalnorio.zqxh.R;

import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.uikit.toast.MCToast;

import java.util.List;

/**
 * 登录页面。账号、密码来自 "phone" 参数或上次保存在 "XKZX" 中的值；
 * 登录成功后保存用户信息，打开主页面（推送启动时打开推送的页面）。
 */
public class ZQLoginActivity extends Activity implements View.OnClickListener, MCAnalyzeBackBlock {

	/** 推送在未登录时打开本页面所带的 action */
	public static final String ACTION_PUSH = "android.intent.action.oppopush";

	private EditText et_login_user, et_login_psw;
	private Button bt_login;
	private SharedPreferences sp;
	private String loginId, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zq_login_layout);
		sp = getSharedPreferences("XKZX", MODE_PRIVATE);
		et_login_user = (EditText) findViewById(R.id.et_login_user);
		et_login_psw = (EditText) findViewById(R.id.et_login_psw);
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		findViewById(R.id.tv_login_register).setOnClickListener(this);
		findViewById(R.id.tv_login_find_psw).setOnClickListener(this);

		// A passed phone number fills only the account field, and the password field stays empty.
		String phone = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(phone)) {
			et_login_user.setText(phone);
		} else {
			// Account order: the saved loginId, then Const.USERNAME when SHOW_USERNAME is set and
			// the name is not null, else "". The password likewise takes the saved value, then
			// Const.PASSWORD, else "".
			String savedId = sp.getString("loginId", "");
			et_login_user.setText(!TextUtils.isEmpty(savedId) ? savedId
					: Const.SHOW_USERNAME && Const.USERNAME != null ? Const.USERNAME : "");
			String savedPassword = sp.getString("password", "");
			et_login_psw.setText(!TextUtils.isEmpty(savedPassword) ? savedPassword
					: Const.PASSWORD != null ? Const.PASSWORD : "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			login();
			break;
		case R.id.tv_login_register:
			startActivity(new Intent(this, ZQRegisterActivity.class));
			break;
		case R.id.tv_login_find_psw:
			startActivity(new Intent(this, ZQFindPswActivity.class));
			break;
		default:
			break;
		}
	}

	private void login() {
		// Both values are trimmed, so input of only spaces counts as empty, and surrounding spaces
		// are never sent or saved.
		loginId = et_login_user.getText().toString().trim();
		password = et_login_psw.getText().toString().trim();
		if (TextUtils.isEmpty(loginId)) {
			MCToast.show(this, "请输入账号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			MCToast.show(this, "请输入密码");
			return;
		}
		// The button stays disabled until the callback, so a second tap cannot start a parallel
		// login; OnAnalyzeBackBlock re-enables it on every outcome.
		bt_login.setEnabled(false);
		bt_login.setText("登录中...");
		ZQUserInfoService.getInstance().loginByJalnorio(loginId, password, "", this, this);
	}

	@Override
	public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
		bt_login.setEnabled(true);
		bt_login.setText("登录");
		// A success code with a null or empty list also counts as failure, because saveUser needs
		// the first element. The server's description is shown when it is non-empty.
		if (result.getResultCode() != MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS
				|| resultList == null || resultList.isEmpty()) {
			String desc = result.getResultDesc();
			MCToast.show(this, TextUtils.isEmpty(desc) ? "登录失败，请稍后重试" : desc);
			return;
		}
		// Saving comes before the broadcast, so receivers can read the values already stored.
		saveUser((XLUserModel) resultList.get(0));
		sendBroadcast(new Intent(Contants.USER_LOGIN_ACTION));

		String link = getIntent().getStringExtra("link");
		// The pushed page opens only when the activity was started with ACTION_PUSH and a
		// non-empty link; otherwise the main screen opens.
		if (ACTION_PUSH.equals(getIntent().getAction()) && !TextUtils.isEmpty(link)) {
			Intent intent = new Intent(this, ZQGTWebViewActivity.class);
			intent.putExtra("link", link);
			startActivity(intent);
		} else {
			startActivity(new Intent(this, ZQMainActivity.class));
		}
		// Finishing removes the login screen, so back does not return to it.
		finish();
	}

	private void saveUser(XLUserModel user) {
		// The server's loginId wins over the typed account when it is non-empty. That one id is
		// stored under both UID and USERID.
		String id = TextUtils.isEmpty(user.loginId) ? loginId : user.loginId;
		Const.isLogin = true;
		Const.AUTOLOGIN = true;
		Const.LOGIN_ID = id;
		Const.LOGIN_TYPE = user.loginType;
		Const.UNTYXLLOGINTOKEN = user.unTyxlLoginToken;
		// Only the exact string "1" makes the user a VIP; null or any other value gives false.
		Const.isVIP = "1".equals(user.VIP);
		Const.PASSWORD = password;

		MCSaveData.saveUserInfo(Contants.UID, id, this);
		MCSaveData.saveUserInfo(Contants.USERID, id, this);
		MCSaveData.saveUserInfo("nickName", user.nickName, this);
		MCSaveData.saveUserInfo("photo", user.photo, this);
		MCSaveData.saveUserInfo("loginType", user.loginType, this);
		MCSaveData.saveUserInfo("learloginType", user.unTyxlLoginToken, this);
		MCSaveData.saveUserInfo("loginToken", user.loginToken, this);
		MCSaveData.saveUserInfo("stuId", user.stuId, this);

		XLSiteModel site = user.siteModel;
		if (site != null) {
			MCUserDefaults userInfo = MCUserDefaults.getUserDefaults(this, Contants.USERINFO_FILE);
			// Each site field is written only when non-empty, so an empty code, domain or space
			// address never overwrites a stored one. The name is copied even when null.
			if (!TextUtils.isEmpty(site.code)) {
				Const.SITECODE = site.code;
				Const.MY_OWN_SITECODE = site.code;
				userInfo.putString(Contants.SITE_CODE, site.code);
			}
			if (!TextUtils.isEmpty(site.domain)) {
				userInfo.putString(Contants.ADDRESS, site.domain);
			}
			if (!TextUtils.isEmpty(site.learnspaceaddress)) {
				Const.LEARNSPACEADRESS = site.learnspaceaddress;
				userInfo.putString(Contants.LEARNSPACEADDRESS, site.learnspaceaddress);
			}
			Const.SITENAME = site.name;
		}

		// commit writes synchronously, so the account and password are on disk before the next
		// screen starts. onCreate reads them back next time.
		sp.edit().putString("loginId", id).putString("password", password).commit();
	}
}
