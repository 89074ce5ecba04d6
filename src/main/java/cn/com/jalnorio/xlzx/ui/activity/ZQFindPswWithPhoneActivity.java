/*
 * Screen for resetting a password for the phone number taken from the launching intent. The user
 * enters a picture captcha, which Glide loads from the server with the phone number in its URL,
 * then taps the send text to request an SMS code through ZQCommonService. getRegNumBlock handles
 * that reply and starts a countdown on the main-thread handler, which keeps the send text
 * unclickable for about a minute. Tapping the OK button checks the new password locally and
 * submits phone, SMS code and password; obtainRegBlock then opens the login screen on success.
 * Failed captcha or send attempts reload the captcha image.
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

public class ZQFindPswWithPhoneActivity extends Activity implements View.OnClickListener {
    private BaseTitleView baseTitleView;
    private EditText et_reg_num, et_psw, et_psw_confirm;
    private TextView tv_phone;
    private Button bt_ok;
    private TextView tv_send;
    private RelativeLayout rl_get_reg_num;
    private MCAnalyzeBackBlock getRegNumBlock;
    private MCAnalyzeBackBlock obtainRegBlock;
    /**
     * Replaced wholesale by the result list of each password-change request; only its first
     * element's status and info are read.
     */
    private List<ZQBaseModel> registerList = new ArrayList<>();
    private ImageView iv_yanzheng_pic;
    private String picYanZheng = "";
    /**
     * Seconds still to show in the resend countdown; the handler counts it down to zero and then
     * puts it back to 60 for the next send.
     */
    private int secondsLeft = 60;
    private String phoneNum;
    /**
     * Created with the activity on the main thread, so its messages run there and may update
     * tv_send directly. Message 10 is one tick of the resend countdown: each tick shows the
     * remaining seconds and schedules the next tick a second later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                if (secondsLeft != 0) {
                    // The post-decrement shows the value before lowering it. The first tick shows
                    // 60 and leaves 59, so the label runs from 60 down to 1, and the 61st tick
                    // takes the else branch.
                    tv_send.setText(secondsLeft-- + "秒后重新获取");
                    handler.sendEmptyMessageDelayed(10, 1000);
                } else {
                    tv_send.setText("获取验证码");
                    // Re-enables the send text that getRegNumBlock disabled when the SMS went out.
                    tv_send.setClickable(true);
                    secondsLeft = 60;
                }
            }
        }
    };
    private boolean timeTag = true;
    private int count = 60;
    private EditText et_yanzheng_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initEvents and before tv_phone is used, because both rely on
        // the views it looks up.
        setContentView(R.layout.zq_register_detail_layout);
        initView();
        initEvents();
        Intent intent = getIntent();
        // phoneNum falls back to an empty string, so the captcha URL and the service calls never
        // receive null.
        if (intent != null && intent.getStringExtra("phone") != null) {
            phoneNum = intent.getStringExtra("phone");
        } else {
            phoneNum = "";
        }
        tv_phone.setText(phoneNum);
        // Loaded only after phoneNum is set, because the captcha URL includes it.
        getPicYanzheng();
        initBlock();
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
            public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
                if (resultList != null && resultList.size() > 0) {

                    // The first element is cast to YanZhengMaModel.DataBean. A status of "1" means
                    // the SMS was sent; any other value carries a message in info.
                    YanZhengMaModel.DataBean dataBean = (YanZhengMaModel.DataBean) resultList.get(0);
                    if (dataBean.getStatus().equals("1")) {
                        MCToast.show(ZQFindPswWithPhoneActivity.this, "短信发送成功!");
                        // Dropping any pending tick before posting a new one keeps a single
                        // countdown chain, so secondsLeft is not lowered twice per second.
                        handler.removeMessages(10);
                        handler.sendEmptyMessageDelayed(10, 200);
                        // The handler's final tick makes the text clickable again.
                        tv_send.setClickable(false);
                    } else {
                        MCToast.show(ZQFindPswWithPhoneActivity.this, dataBean.getInfo() + "");
                        // A failed send reloads the captcha image so the user can enter a new one.
                        getPicYanzheng();
                    }
                } else {
                    // A null or empty list counts as a send failure.
                    MCToast.show(ZQFindPswWithPhoneActivity.this, "发送失败");
                    getPicYanzheng();
                }
            }
        };
        obtainRegBlock = new MCAnalyzeBackBlock() {
            // Only a success result code is acted on; other codes leave the screen as it is, with
            // no message.
            @Override
            public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
                //如果获取数据状态成功
                if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
                    registerList = resultList;
                    //拿到第一条数据，取得status信息
                    if (registerList.get(0).status.equals("1")) {
                        //修改成功
                        MCToast.show(ZQFindPswWithPhoneActivity.this, "修改成功!");
                        Intent intent = new Intent(ZQFindPswWithPhoneActivity.this, ZQLoginActivity.class);
                        // Forwards phone, the raw intent extra read in initView, rather than
                        // phoneNum, so the login screen receives whatever the caller passed.
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack after the reset
                        // succeeds.
                        finish();
                    } else {
                        //第一条数据的status不为1，修改失败
                        MCToast.show(ZQFindPswWithPhoneActivity.this, registerList.get(0).info + "");
                    }
                }
            }
        };
    }

    private String phone;

    private void initView() {
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_reg_num = (EditText) findViewById(R.id.et_reg);
        et_psw = (EditText) findViewById(R.id.et_psw);
        et_psw_confirm = (EditText) findViewById(R.id.et_psw_confirm);
        baseTitleView = (BaseTitleView) findViewById(R.id.base_title);
        tv_send = (TextView) findViewById(R.id.tv_re_send1);
        rl_get_reg_num = (RelativeLayout) findViewById(R.id.rl_null);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        baseTitleView.setTitle("找回密码");
        // Read directly from the intent here. onCreate later overwrites tv_phone with phoneNum,
        // which replaces a missing extra with an empty string.
        phone = getIntent().getStringExtra("phone");
        tv_phone.setText(phone);
        et_yanzheng_img = (EditText) findViewById(R.id.et_yanzheng_img);
        iv_yanzheng_pic = (ImageView) findViewById(R.id.iv_yanzheng_pic);
    }

    private void initEvents() {
        tv_send.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        iv_yanzheng_pic.setOnClickListener(this);
        bt_ok.setText("完成");
    }

    private void reGetRegNum() {
        Thread mThread = new Thread() {
            @Override
            public void run() {
                if (timeTag) {
                    while (count > 0) {
                        count = count - 1;
                        if (ZQFindPswWithPhoneActivity.this == null) {
                            break;
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_send.setText(count + "后重新获取");
                                    rl_get_reg_num.setClickable(false);
                                }
                            });
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    timeTag = false;
                }

                count = 60;
                timeTag = true;

                if (ZQFindPswWithPhoneActivity.this != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_send.setText("获取验证码");
                            rl_get_reg_num.setClickable(true);
                        }
                    });
                }
            }
        };
        mThread.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_ok) {
            // Checks run in order: the password pattern first, then the confirmation match. The
            // request is sent only when both pass.
            if (!checkPasswordOK(et_psw.getText().toString())) {
                MCToast.show(this, "密码不合法,请重新设置!");
            } else if (!et_psw.getText().toString().equals(et_psw_confirm.getText().toString())) {
                MCToast.show(this, "两次输入密码不一致!");
            } else {
                // The SMS code is sent as typed, with no local checks; the server's reply, handled
                // by obtainRegBlock, decides the outcome.
                ZQCommonService.getInstance().re_ChangePsw(phoneNum, et_reg_num.getText().toString(), et_psw.getText().toString(), obtainRegBlock, this);
            }
        } else if (v.getId() == R.id.tv_re_send1) {

            // The picture captcha must be exactly four characters before an SMS is requested. An
            // empty entry or any other length shows a prompt and reloads the image instead.
            if (!TextUtils.isEmpty(et_yanzheng_img.getText().toString())) {
                if (et_yanzheng_img.getText().toString().length() != 4) {
                    MCToast.show(this, "请输入四位图形验证码");
                    //重新获取图形验证码
                    getPicYanzheng();
                } else {
                    ZQCommonService.getInstance().getRegNum_find(phoneNum, et_yanzheng_img.getText().toString(), getRegNumBlock, this);
                }
            } else {
                MCToast.show(this, "请输入图形验证码");
                //重新获取图形验证码
                getPicYanzheng();
            }
        } else if (v.getId() == R.id.iv_yanzheng_pic) {
            getPicYanzheng();
        }
    }

    private void getPicYanzheng() {
        // The current time in milliseconds is appended so each load uses a new URL, which makes
        // Glide fetch a fresh captcha instead of reusing a cached image.
        Glide.with(this).load(Const.SITE_LOCAL_URL + "/sso/authimg?app=1&flag=0&n=" + phoneNum + "&" + System.currentTimeMillis()).into(iv_yanzheng_pic);
    }

    //验证密码的合法性
    private boolean checkPasswordOK(String password) {
        // Allows 8 to 16 ASCII letters or digits only: "abc12345" passes, while "abc1234" (seven
        // characters) and "abc_12345" (underscore) fail.
        String passwordRegex = "^[a-zA-Z0-9]{8,16}$";
        Pattern p = Pattern.compile(passwordRegex);
        Matcher m = p.matcher(password);
        return m.matches();
    }
}
