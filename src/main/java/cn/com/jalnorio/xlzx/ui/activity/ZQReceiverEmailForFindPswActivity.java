/*
 * Result screen shown after a password-reset email is sent. It shows the address from the "email"
 * intent extra and toasts success when created. Tapping the resend text asks ZQCommonService to
 * send the reset again to the same address, and the return button opens ZQLoginActivity.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.service.ZQCommonService;
import cn.com.jalnorio.zqxh.R;

import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.ui.view.BaseTitleView;
import com.zaldevo.uikit.toast.MCToast;

import java.util.List;

/**找回密码的邮件发送结果界面
 */
public class ZQReceiverEmailForFindPswActivity extends Activity implements View.OnClickListener {
	private TextView tv_re,tv_email;
	private Button bt_return;
	private String email;
	private BaseTitleView base_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_psw_email_over_layout);
		initView();
		MCToast.show(this, "发送成功!");
		initEvents();
	}
	private void initView() {
		tv_re = (TextView)findViewById(R.id.tv_replay_send);
		bt_return = (Button)findViewById(R.id.bt_return);
		tv_email = (TextView)findViewById(R.id.tv_email);
		base_title = (BaseTitleView)findViewById(R.id.base_title);
		base_title.setTitle("找回密码");
		// The address comes only from the intent. Resend reuses this same value.
		email = this.getIntent().getStringExtra("email");
		tv_email.setText(email);

	}
	private void initEvents() {
		tv_re.setOnClickListener(this);
		bt_return.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.tv_replay_send){
			// The callback ignores the result, so this screen gives no feedback on a resend.
			ZQCommonService.getInstance().findPswWithEmailOrPhone(new MCAnalyzeBackBlock() {
				
				@Override
				public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
					
				}
			}, email, this);
		}else if(v.getId()==R.id.bt_return){
			Intent intent = new Intent(this,ZQLoginActivity.class);
			// Login is started without finishing this screen, so it stays on the back stack.
			this.startActivity(intent);
		}
	}

}
