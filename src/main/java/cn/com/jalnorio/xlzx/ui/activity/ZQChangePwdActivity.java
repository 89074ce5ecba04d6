/*
 * Lets the user change the password. The commit button trims the three inputs, checkPassword
 * validates them, and commit sends them to ZQCommonService. On status "1" the server's info is
 * toasted, and two seconds later mHandler clears the stored password and opens the login screen.
 * The back button only finishes the activity.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.model.ZQBaseModel;
import cn.com.jalnorio.xlzx.service.ZQCommonService;
import cn.com.jalnorio.zqxh.R;

import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.uikit.toast.MCToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZQChangePwdActivity extends Activity implements View.OnClickListener {

	private EditText et_mine_old_pwd, et_mine_new_pwd, et_mine_new_pwd_again;
	private TextView tv_mine_changepwd_commit;
	private String old_pwd, new_pwd, new_pwd_again;
	private Context mContext;
	private ImageButton ib_change_pwd_back;
	/**
	 * Preferences file XKZX; the handler removes its password entry through the editor created
	 * next to it.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_change_pwd);
		mContext = this;
		sp = getSharedPreferences("XKZX", Context.MODE_PRIVATE);
		editor = sp.edit();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_mine_changepwd_commit:

			// Because the inputs are trimmed, leading or trailing spaces are never part of the
			// checked or sent password.
			old_pwd = et_mine_old_pwd.getText().toString().trim();
			new_pwd = et_mine_new_pwd.getText().toString().trim();
			new_pwd_again = et_mine_new_pwd_again.getText().toString().trim();
			if (checkPassword(old_pwd, new_pwd, new_pwd_again)) {
				commit(old_pwd, new_pwd, new_pwd_again);
			}

			break;

		default:
			break;
		}
	}

	public void initView() {
		ib_change_pwd_back=(ImageButton)findViewById(R.id.ib_change_pwd_back);
		ib_change_pwd_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_mine_old_pwd = (EditText) findViewById(R.id.et_mine_old_pwd);
		et_mine_new_pwd = (EditText) findViewById(R.id.et_mine_new_pwd);
		et_mine_new_pwd_again = (EditText) findViewById(R.id.et_mine_new_pwd_again);
		tv_mine_changepwd_commit = (TextView) findViewById(R.id.tv_mine_changepwd_commit);
		tv_mine_changepwd_commit.setOnClickListener(this);
	}

	public boolean checkPassword(String old_pwd, String new_pwd,
			String new_pwd_again) {
		// The checks run in a fixed order and stop at the first failure with a single toast, so
		// the new password's format is checked before the confirmation field is looked at.
		if (TextUtils.isEmpty(old_pwd)) {
			MCToast.show(mContext, "请输入原密码");
			return false;
		} else if (TextUtils.isEmpty(new_pwd)) {
			MCToast.show(mContext, "请设置新密码");
			return false;
		} else if(!checkPasswordStyle(new_pwd)){
			MCToast.show(mContext, "密码只能由6-16位字母数字构成");
			return false;
		} else if (TextUtils.isEmpty(new_pwd_again)) {
			MCToast.show(mContext, "请确认新密码");
			return false;
		} else if (!new_pwd_again.equals(new_pwd)) {
			MCToast.show(mContext, "确认密码错误");
			return false;
		} else {
			return true;
		}
	}

	
	/**
	 * 提交修改密码请求，status 为 1 表示修改成功
	 * 
	 */

	public void commit(String str_old, String str_new, String str_new_again) {
		ZQCommonService.getInstance().getChangePwd(mContext, str_old, str_new, str_new_again, new MCAnalyzeBackBlock() {

			@Override
			public void OnAnalyzeBackBlock(MCServiceResult result,
					List resultList) {

				// A null or empty result list returns silently, with no message to the user.
				if (resultList == null || resultList.size() == 0) {
					return;
				}
				ZQBaseModel model = (ZQBaseModel)resultList.get(0);
				if (model.status.equals("1")) {
					MCToast.show(mContext, ""+model.info);
					// The delay leaves time to read the success toast before the screen is
					// replaced.
					mHandler.sendEmptyMessageDelayed(0, 2000);

				} else {
					MCToast.show(mContext, ""+model.info);

				}

			}
			
		});
	}
	
	/**
	 * 延时器
	 * 
	 */

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				editor.remove("password");
				// commit() writes the preference synchronously, before the login screen starts.
				editor.commit();
				// Clears the in-memory copy of the password as well.
				Const.PASSWORD = "";
				startActivity(new Intent(mContext, ZQLoginActivity.class));
				finish();
				
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 限制密码输入
	 * 
	 */
	private boolean checkPasswordStyle(String password) {
		// The whole string must be 8 to 16 ASCII letters or digits: abcd1234 passes, while abc123
		// (six characters) and abcd_1234 fail.
		Pattern p = Pattern
				.compile("^[a-zA-Z0-9]{8,16}$");
		Matcher m = p.matcher(password);
		return m.matches();
	}
}
