/*
 * Starts password recovery from a single identifier entered by the user. The next button sends the
 * text to ZQCommonService with pswBlock, which inspects the first returned ZQBaseModel. Depending
 * on it, the callback opens the email screen or the phone screen with methodNo as the extra, or
 * toasts the server's info. pswBlock is built after the click listener is set, which works because
 * no click is handled before onCreate returns.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * 忘记用户密码后，找回密码的界面
 */

public class ZQFindPswActivity extends Activity implements View.OnClickListener
{
    private BaseTitleView titleView;
    private EditText et_email;
    private Button bt_next;
    private MCAnalyzeBackBlock pswBlock;

    private List<ZQBaseModel> list = new ArrayList<ZQBaseModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zq_findpsw_layout);
        initView();
        initEvents();
        initBlock();
    }

    private void initBlock()
    {
        pswBlock = new MCAnalyzeBackBlock()
        {
            @Override
            public void OnAnalyzeBackBlock(MCServiceResult result, List resultList)
            {
                // Any other result code does nothing, so the user sees no feedback in that case.
                if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS)
                {
                    list = resultList;
                    // Method "1" with status "true" means email recovery, and methodNo is passed
                    // on as the email extra.
                    if (list.get(0).method.equals("1")&&list.get(0).status.equals("true"))
                    {
                        // 邮箱找回
                        Intent intent= new Intent(ZQFindPswActivity.this, ZQReceiverEmailForFindPswActivity.class);
                        intent.putExtra("email",list.get(0).methodNo);
                        startActivity(intent);
                    }
                    else if (list.get(0).method.equals("0")&&list.get(0).status.equals("true"))
                    {
                        //手机找回
                        Intent intent= new Intent(ZQFindPswActivity.this, ZQFindPswWithPhoneActivity.class);
                        // Method "0" with status "true" means phone recovery, and methodNo is
                        // passed on as the phone extra.
                        intent.putExtra("phone",list.get(0).methodNo);
                        startActivity(intent);
                    }
                    else if (list.get(0).status.equals("false")){
                        MCToast.show(ZQFindPswActivity.this,list.get(0).info+"");
                    }
                }
            }
        };
    }

    private void initView()
    {
        titleView = (BaseTitleView) findViewById(R.id.base_title);
        titleView.setTitle("找回密码");
        et_email = (EditText) findViewById(R.id.et_user);
        bt_next = (Button) findViewById(R.id.bt_next);
    }

    private void initEvents()
    {
        bt_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_next:
                // The text is not trimmed, so input made only of spaces passes this check and is
                // sent unchanged.
                if (!TextUtils.isEmpty(et_email.getText().toString()))
                {
                    ZQCommonService.getInstance().findPswWithEmailOrPhone(pswBlock, et_email.getText().toString(), this);
                }
                else
                {
                    MCToast.show(ZQFindPswActivity.this, "输入数据为空,请重新输入!");
                }
            // The bt_next case falls through to here, and default only breaks.
            default:
                break;
        }
    }
}
