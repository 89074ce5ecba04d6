// Stand-in for the WeChat SDK (not available here): WeChat itself, which pays nothing and answers "not paid".
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiStandIn implements IWXAPI {

    private static final String EXTRA_TYPE = "wx_standin_type";
    private static final String EXTRA_ERR_CODE = "wx_standin_err_code";
    private static final String EXTRA_APP_ID = "wx_standin_app_id";
    private static final String EXTRA_PREPAY_ID = "wx_standin_prepay_id";

    /** What a pay request is answered with: no payment is made here, so -1 (failed). Only test code changes it. */
    static int payAnswer = -1;

    private final Context context;
    private final String appId;
    private String registeredAppId;

    WXApiStandIn(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return appId != null && appId.equals(this.appId);
    }

    /** Like WeChat, answers a pay request by starting the app's <package>.wxapi.WXPayEntryActivity. */
    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq) || registeredAppId == null || !registeredAppId.equals(((PayReq) req).appId)) {
            return false;
        }
        PayReq payReq = (PayReq) req;
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
        intent.putExtra(EXTRA_TYPE, payReq.getType());
        intent.putExtra(EXTRA_ERR_CODE, payAnswer);
        intent.putExtra(EXTRA_APP_ID, payReq.appId);
        intent.putExtra(EXTRA_PREPAY_ID, payReq.prepayId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /** Hands WeChat's answer in the intent to the handler; false for an intent not from WeChat or for another app id. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE) || !appId.equals(intent.getStringExtra(EXTRA_APP_ID))) {
            return false;
        }
        if (intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
        resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
        handler.onResp(resp);
        return true;
    }
}
