/*
 * Shows the result of a WeChat Pay payment. onCreate sets the layout and passes the launching
 * intent to the WeChat SDK, which reports back through onResp. onResp binds the views on the UI
 * thread, then branches on the error code. Code 0 asks the server about the order stored under
 * "wx_order_id" in shared preferences. Code -1 shows failure, and code -2 just closes. The server
 * answer either fills in amount, order number, time and one line per course, or shows a success
 * notice without details. The finish button saves the "wx_pay_finish" flag and closes.
 */
package cn.com.jalnorio.zqxh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.model.ZQPayResultModel;
import cn.com.jalnorio.xlzx.service.ZQUserInfoService;
import cn.com.jalnorio.zqxh.R;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaldevo.base.utils.SharedPreferenceUtils;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.utils.Const;

import java.util.List;

public class WXPayEntryActivity extends Activity implements
        IWXAPIEventHandler, View.OnClickListener {

    /**
     * Set in onCreate; onNewIntent uses it to handle later intents.
     */
    private IWXAPI api;

    private ImageView iv_wxpay_finish;
    private TextView tv_wxpay_finish_success;
    private TextView tv_wxpay_finish_money;
    private TextView tv_wxpay_finish_order_id;
    private TextView tv_wxpay_finish_time;
    private LinearLayout ll_wxpay_finish_content;
    private LinearLayout ll_wxpay_finish_success_info;

    private Button bt_wxpay_finish;
    private TextView tv_title;

    private String order_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wxpay_finish);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The SDK dispatches the intent to this handler's onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest one, then hands it
        // to the SDK as well.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(final BaseResp resp) {
        // Posts to the UI thread so the view updates below run on the main thread, whatever thread
        // calls onResp.
        WXPayEntryActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Views are bound only here, not in onCreate, so every branch below depends on
                // this call coming first.
                initView();

                // 5: 微信支付的回调类型
                if (resp.getType() == 5) {
                    // Error codes other than 0, -1 and -2 leave the layout as inflated.
                    switch (resp.errCode) {
                        case 0://用户正常支付，查询支付结果
                            getResultFromServer();
                            break;
                        case -1:
                            payFail();
                            break;
                        // A payment the user cancelled closes the screen without showing a result.
                        case -2:
                            finish();
                            break;
                    }
                }
            }
        });
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_wxpay_finish = (ImageView) findViewById(R.id.iv_wxpay_finish);
        tv_wxpay_finish_success = (TextView) findViewById(R.id.tv_wxpay_finish_success);
        tv_wxpay_finish_money = (TextView) findViewById(R.id.tv_wxpay_finish_money);
        tv_wxpay_finish_order_id = (TextView) findViewById(R.id.tv_wxpay_finish_order_id);
        tv_wxpay_finish_time = (TextView) findViewById(R.id.tv_wxpay_finish_time);
        ll_wxpay_finish_content = (LinearLayout) findViewById(R.id.ll_wxpay_finish_content);
        ll_wxpay_finish_success_info = (LinearLayout) findViewById(R.id.ll_wxpay_finish_success_info);
        bt_wxpay_finish = (Button) findViewById(R.id.bt_wxpay_finish);
        bt_wxpay_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_wxpay_finish:
                // The flag is saved before finish so it is stored when the screen closes.
                SharedPreferenceUtils.saveData(WXPayEntryActivity.this,
                        "wx_pay_finish", true);
                finish();
                break;
        }
    }

    private void getResultFromServer() {
        // Falls back to "0" when no order ID was stored.
        order_id = SharedPreferenceUtils.getData(WXPayEntryActivity.this, "wx_order_id", "0");
        //会走网络连接，进行实际的请求
        ZQUserInfoService.getInstance().getWXPayResult(this, order_id, Const.LOGIN_ID, new MCAnalyzeBackBlock() {
            @Override
            public void OnAnalyzeBackBlock(MCServiceResult sr, List resultList) {
                // A null or empty list gets the same notice as a false status: success text, with
                // the amount and detail block hidden.
                if (resultList != null && resultList.size() != 0) {
                    // Only the first element is used.
                    ZQPayResultModel model = (ZQPayResultModel) resultList.get(0);
                    // A false status means WeChat reported success but the server has not
                    // confirmed the order, so details are hidden.
                    if (model.isStatus()) {
                        paySuccess(model);
                    } else {
                        tv_title.setText("支付成功");
                        iv_wxpay_finish.setImageResource(R.drawable.activity_wxpay_success);
                        tv_wxpay_finish_success.setText("支付成功\n但后台暂时还没刷新，您可以去订单中心查看");
                        tv_wxpay_finish_money.setVisibility(View.GONE);
                        ll_wxpay_finish_success_info.setVisibility(View.GONE);
                    }
                } else {
                    tv_title.setText("支付成功");
                    iv_wxpay_finish.setImageResource(R.drawable.activity_wxpay_success);
                    tv_wxpay_finish_success.setText("支付成功\n但后台暂时还没刷新，您可以去订单中心查看");
                    tv_wxpay_finish_money.setVisibility(View.GONE);
                    ll_wxpay_finish_success_info.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills in the amount, order number and payment time by concatenating with "", so a null value
     * shows as "null". It then appends one TextView per course to the content layout.
     */
    private void paySuccess(ZQPayResultModel model) {
        tv_title.setText("支付成功");
        iv_wxpay_finish.setImageResource(R.drawable.activity_wxpay_success);
        tv_wxpay_finish_success.setText("支付成功");
        ll_wxpay_finish_success_info.setVisibility(View.VISIBLE);
        tv_wxpay_finish_money.setText("" + model.getAmount());
        tv_wxpay_finish_order_id.setText("" + model.getSeq());
        tv_wxpay_finish_time.setText("" + model.getPaymentdate());
        // Each course gets a blue 16sp line reading "code name", e.g. code A1 and name Math give
        // "A1 Math".
        for (int i = 0; i < model.getCourseinfo().size(); i++) {
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setTextColor(Color.parseColor("#0091FF"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setText(model.getCourseinfo().get(i).getCode() + " "
                    + model.getCourseinfo().get(i).getName());
            // These margins are raw pixels, not dp.
            lp.topMargin = 8;
            lp.bottomMargin = 8;
            tv.setLayoutParams(lp);
            ll_wxpay_finish_content.addView(tv);
        }
    }

    /**
     * On failure the amount and the success detail block are hidden, leaving only the title, icon
     * and message.
     */
    private void payFail() {
        tv_title.setText("支付失败");
        iv_wxpay_finish.setImageResource(R.drawable.activity_wxpay_fail);
        tv_wxpay_finish_success.setText("支付失败");
        tv_wxpay_finish_money.setVisibility(View.GONE);
        ll_wxpay_finish_success_info.setVisibility(View.GONE);
    }
}
