/*
 * Starts a WeChat Pay request as soon as it is constructed. It registers APP_ID with the WeChat
 * SDK, then sends a PayReq that carries the given prepay id under that same app id.
 */
package cn.com.jalnorio.zqxh.wxpay;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：网站下单后页面给出预支付id，创建即向微信发起支付。微信把结果交给
 * cn.com.jalnorio.zqxh.wxapi.WXPayEntryActivity。
 */
public class WXPay {

    /** 与 WXPayEntryActivity 中的 app id 相同，微信的回调才会被接收 */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public WXPay(Activity activity, String prepayId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
        // Registration comes before sendReq so that the request goes out under this app id.
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        api.sendReq(req);
    }
}
