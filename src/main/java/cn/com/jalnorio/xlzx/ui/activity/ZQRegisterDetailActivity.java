/*
 * Second registration step: takes the phone, id and name passed in the Intent, shows the phone and
 * loads an image captcha for it. Entering a 4-character captcha and tapping the resend label
 * requests an SMS code through getRegNum_register. Success starts a 60-second countdown driven by
 * handler message 10, and failure reloads the captcha. The ok button checks that both passwords
 * match and fit the pattern, then calls obtainRegester. Status "1" finishes this screen and opens
 * ZQLoginActivity. initBlock creates both callbacks during onCreate, before any click can use
 * them.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.model.YanZhengMaModel;
import cn.com.jalnorio.xlzx.model.ZQBaseModel;
import cn.com.jalnorio.xlzx.service.ZQCommonService;
import cn.com.jalnorio.zqxh.R;

import com.bumptech.glide.Glide;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.ui.view.BaseTitleView;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZQRegisterDetailActivity extends Activity implements View.OnClickListener {

    private EditText et_reg_num;
    private TextView tv_phone;
    private EditText et_psw;
    private EditText et_confirm;
    private TextView tv_send;
    private RelativeLayout rl_get_reg_num;
    private Button bt_ok;
    /**
     * Shown in tv_phone, sent with both requests and embedded in the captcha URL.
     */
    private String phoneNum;
    private BaseTitleView baseTitleView;
    /**
     * Handles the SMS-code reply; created in initBlock.
     */
    private MCAnalyzeBackBlock getRegNumBlock;
    /**
     * Handles the final registration reply; created in initBlock.
     */
    private MCAnalyzeBackBlock obtainRegBlock;
    private List<ZQBaseModel> registerList = new ArrayList<>();
    private String id;
    private String name;
    private EditText et_yanzheng_img;
    private ImageView iv_yanzheng_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zq_register_detail_layout);
        initView();
        initEvents();
        Intent intent = getIntent();
        if (intent != null) {
            phoneNum = intent.getStringExtra("phone");
            id = intent.getStringExtra("id");
            name = intent.getStringExtra("name");
        }
        tv_phone.setText(phoneNum);
        // Must run in onCreate because both click paths pass these callbacks to the service.
        initBlock();

        // Runs after the extras are read because the captcha URL includes phoneNum.
        getPicYanzheng();

    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen.
        handler.removeMessages(10);
        super.onDestroy();
    }

    private void initBlock() {
        getRegNumBlock = new MCAnalyzeBackBlock() {
            @Override
            public void OnAnalyzeBackBlock(MCServiceResult mcServiceResult, List modelList) {
                // A null or empty list shows a send-failure toast and loads a fresh captcha.
                if (modelList != null && modelList.size() > 0) {
                    // The first item is cast to YanZhengMaModel.DataBean, so the service must
                    // return that type for this request.
                    YanZhengMaModel.DataBean dataBean = (YanZhengMaModel.DataBean) modelList.get(0);
                    // Status "1" means the SMS was sent. Otherwise the server's info is shown and
                    // a new captcha is loaded for another try.
                    if (dataBean.getStatus().equals("1")) {
                        MCToast.show(ZQRegisterDetailActivity.this, "短信发送成功!");
                        // Clearing any pending message 10 first keeps a single countdown chain
                        // running. The first tick follows after 200 ms.
                        handler.removeMessages(10);
                        handler.sendEmptyMessageDelayed(10, 200);
                        // The label stays unclickable until the countdown reaches zero and
                        // re-enables it.
                        tv_send.setClickable(false);
                    } else {
                        MCToast.show(ZQRegisterDetailActivity.this, dataBean.getInfo() + "");
                    getPicYanzheng();
                    }

                } else {
                    MCToast.show(ZQRegisterDetailActivity.this, "发送失败");
                    getPicYanzheng();
                }
            }
        };

        obtainRegBlock = new MCAnalyzeBackBlock() {
            @Override
            public void OnAnalyzeBackBlock(MCServiceResult mcServiceResult, List modelList) {
                // Only a success result code reaches the status check; other results show no
                // message.
                if (mcServiceResult.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
                    registerList = modelList;
                    // Status "1" means the account was created; any other status shows the
                    // server's info text.
                    if (registerList.get(0).status.equals("1")) {
                        MCToast.show(ZQRegisterDetailActivity.this, "注册成功!");
                        Intent intent = new Intent(ZQRegisterDetailActivity.this, ZQLoginActivity.class);
                        // Finishing this screen means pressing back on the login screen does not
                        // return here; the new activity still starts.
                        finish();
                        startActivity(intent);
                    } else {
                        MCToast.show(ZQRegisterDetailActivity.this, registerList.get(0).info + "");
                    }
                }
            }
        };

    }

    private void initView() {
        et_confirm = (EditText) findViewById(R.id.et_psw_confirm);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_reg_num = (EditText) findViewById(R.id.et_reg);
        et_psw = (EditText) findViewById(R.id.et_psw);
        baseTitleView = (BaseTitleView) findViewById(R.id.base_title);
        tv_send = (TextView) findViewById(R.id.tv_re_send1);
        rl_get_reg_num = (RelativeLayout) findViewById(R.id.rl_null);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        baseTitleView.setTitle("注册");

        et_yanzheng_img = (EditText) this.findViewById(R.id.et_yanzheng_img);
        iv_yanzheng_pic = (ImageView) this.findViewById(R.id.iv_yanzheng_pic);

    }

    private void initEvents() {
        tv_send.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        iv_yanzheng_pic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_ok) {
            // Compares the untrimmed fields. Because checkPasswordOK allows only letters and
            // digits, the trim applied in the request never changes a password that reaches it.
            if (!(et_psw.getText().toString()).equals(et_confirm.getText().toString())) {
                MCToast.show(ZQRegisterDetailActivity.this, "两次密码输入不一致,请重新输入!");
                return;
            } else if (!checkPasswordOK(et_psw.getText().toString())) {
                MCToast.show(ZQRegisterDetailActivity.this, "密码不合法,请重新设置!");
            } else
            ZQCommonService.getInstance().obtainRegester(phoneNum, et_reg_num.getText().toString(), et_psw.getText().toString().trim(), id, name, obtainRegBlock, ZQRegisterDetailActivity.this);
        } else if (v.getId() == R.id.tv_re_send1) {


            // The captcha must be non-empty and exactly 4 characters. Either failure shows a toast
            // and reloads the image.
            if(TextUtils.isEmpty(et_yanzheng_img.getText().toString())){
                MCToast.show(this, "请输入图形验证码");
                getPicYanzheng();
            }else if(et_yanzheng_img.getText().toString().length()!=4){
                MCToast.show(this, "请输入四位图形验证码");
                getPicYanzheng();
            }else{

                // The reply to this request arrives in getRegNumBlock.
                ZQCommonService.getInstance().getRegNum_register(phoneNum,et_yanzheng_img.getText().toString(),getRegNumBlock, ZQRegisterDetailActivity.this);
            }
        }

        else if(v.getId() == R.id.iv_yanzheng_pic){
                // Tapping the captcha image fetches a new one.
                getPicYanzheng();
        }
    }

    private void getPicYanzheng() {
        // The trailing timestamp makes every URL distinct, so Glide loads a new image instead of
        // reusing a cached one for the same address.
        Glide.with(this).load(Const.SITE_LOCAL_URL + "/sso/authimg?app=1&flag=0&n=" + phoneNum + "&" + System.currentTimeMillis()).into(iv_yanzheng_pic);
    }

    /**
     * Countdown value for the resend label; handleMessage resets it to 60 when it reaches zero.
     */
    private int secondsLeft = 60;
    // Message 10 drives the once-per-second countdown on the resend button
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                // secondsLeft starts at 60, so the label reads 60 down to 1 once a second; the next
                // message, about 60 s later, restores the label, re-enables it and resets
                // secondsLeft to 60 for another send.
                if (secondsLeft != 0) {
                    // Post-decrement shows the current value and then lowers it, so the first tick
                    // shows 60 and stores 59.
                    tv_send.setText(secondsLeft-- + "秒后重新获取");
                    handler.sendEmptyMessageDelayed(10, 1000);
                } else {
                    tv_send.setText("获取验证码");
                    tv_send.setClickable(true);
                    secondsLeft = 60;
                }
            }
        }

    };

    /**
     * Accepts 8 to 16 ASCII letters or digits. "abc12345" passes, while "abc 1234" (space) and any
     * 17-character string fail.
     */
    private boolean checkPasswordOK(String password) {
        Pattern p = Pattern.compile("^[a-zA-Z0-9]{8,16}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }
}
