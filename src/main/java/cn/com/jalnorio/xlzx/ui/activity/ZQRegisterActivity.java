/*
 * Collects a phone number, name and ID card number, checks them locally, then asks
 * ZQCommonService.judgePhone whether that number may register. onCreate builds the views and then
 * registers the one click listener. onClick stores the three values in fields, which the
 * asynchronous callback later reads when building the Intent. A status of "0" from the server
 * opens ZQRegisterDetailActivity with the values as extras. Checks stop at the first failing
 * field, so one tap shows at most one toast.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.model.ZQBaseModel;
import cn.com.jalnorio.xlzx.service.ZQCommonService;
import cn.com.jalnorio.zqxh.R;

import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.ui.view.BaseTitleView;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZQRegisterActivity extends Activity implements View.OnClickListener {
    private BaseTitleView titleView;
    private Button bt_next_step;
    private EditText et_phone;
    private EditText et_register_name;
    private EditText et_register_id;




    /**
     * Set on each accepted tap of the next button and read later by the judgePhone callback.
     * Because the button is unclickable while a check is pending, a second tap cannot overwrite
     * them mid-request.
     */
    private String name;
    private String id;
    private String phone;



    /**
     * Replaced by the server's model list when a check succeeds; only its first element is read.
     */
    private List<ZQBaseModel> list = new ArrayList<>();

    /**
     * True only when the first returned model has status "0".
     */
    private boolean is_can_reg;
    private MCAnalyzeBackBlock judegBlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zq_register_layout);
        initView();
        initEvents();
    }

    private void initView() {
        titleView = (BaseTitleView) findViewById(R.id.base_title);
        bt_next_step = (Button) findViewById(R.id.bt_next);
        et_phone = (EditText) findViewById(R.id.et_user);
        et_register_name = (EditText) findViewById(R.id.et_register_name);
        et_register_id = (EditText) findViewById(R.id.et_register_id);
        titleView.setTitle("注册");

        // Html.fromHtml renders the <b> spans of the notice as bold text.
        tv_regist_info  = (TextView) findViewById(R.id.tv_regist_info);
        String  str = "声明：根据有关规定，请您务必使用<b>真实身份信息</b>进行账号注册并且本人使用，否则将无法保证您享有本系统正常<b>用户权益</b>。由此产生的后果，由您本人自行承担。";
        tv_regist_info.setText(Html.fromHtml(str));



    }


    private   TextView tv_regist_info ;


    private void initEvents() {
        bt_next_step.setOnClickListener(this);
    }

    private void requestData() {

    }

    @Override
    public void onClick(View v) {
        // bt_next is the only view given this listener, so this is the only branch.
        if (v.getId() == R.id.bt_next) {
                // Trimming means input made only of spaces counts as empty and gets the "enter"
                // toast rather than the "invalid" one.
                phone = et_phone.getText().toString().trim();
                  name = et_register_name.getText().toString().trim();
                  id = et_register_id.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    MCToast.show(this, "请输入手机号!");
                } else if (!checkMobileNumber(phone)) {
                    MCToast.show(this, "手机号输入不合法,请重新输入!");
                } else if (TextUtils.isEmpty(name)) {
                    MCToast.show(this, "请输入姓名!");
                } else if (TextUtils.isEmpty(id)) {
                    MCToast.show(this, "请输入身份证号!");
                } else if (!checkCardId(id)) {
                    MCToast.show(this, "身份证不合法!");
                } else {
                    // Blocks repeat taps while the server check is pending; any reply makes the
                    // button clickable again.
                    bt_next_step.setClickable(false);
                    ZQCommonService.getInstance().judgePhone(new MCAnalyzeBackBlock() {
                        @Override
                        public void OnAnalyzeBackBlock(MCServiceResult mcServiceResult, List modelList) {
                            bt_next_step.setClickable(true);
                            if (mcServiceResult.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
                                list = modelList;
                                // Status "0" lets registration continue; any other status shows
                                // the server's info text instead.
                                if (list.get(0).status.equals("0")) {
                                    is_can_reg = true;
                                } else {
                                    is_can_reg = false;
                                }

                                if (is_can_reg) {
                                    Intent intent = new Intent(ZQRegisterActivity.this, ZQRegisterDetailActivity.class);
                                    // These three extra keys are the ones
                                    // ZQRegisterDetailActivity.onCreate reads back.
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("id", id);
                                    intent.putExtra("name", name);
                                    startActivity(intent);
                                } else {
                                    MCToast.show(ZQRegisterActivity.this, "" + list.get(0).info);
                                }
                            } else {
                                // Any non-success result code ends here with a generic retry
                                // message.
                                MCToast.show(ZQRegisterActivity.this, "验证失败,请稍后重试!");
                            }
                        }
                    }, phone, id, name, this);
                }
        }
    }


    public boolean checkMobileNumber(String mobileNumber) {
        boolean flag = true;
        // An empty number returns true. onClick tests for emptiness first, so that branch is never
        // reached from there.
        if (TextUtils.isEmpty(mobileNumber)) {
            //为空不提示
            flag = true;
        } else {
            flag = false;
            try {
                // Whole-string match: exactly 11 digits, the first 1 and the second one of 3, 4,
                // 5, 7 or 8.
                Pattern regex = Pattern.compile("^[1][34578][0-9]{9}$");
                Matcher matcher = regex.matcher(mobileNumber);
                flag = matcher.matches();
            } catch (Exception e) {
                flag = false;
            }
        }
        return flag;
    }

    public boolean checkCardId(String cardId) {

        boolean flag = false;
        try {
            // matches() requires the whole input to fit. Valid forms are 17 digits plus a digit or
            // an uppercase X, or exactly 15 digits. So 17 digits plus "X" passes, the same with
            // "x" fails, and 16 digits fails. Only the shape is checked, not dates or a checksum.
            Pattern regex = Pattern.compile("([0-9]{17}([0-9]|X))|([0-9]{15})");
            Matcher matcher = regex.matcher(cardId);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

}
