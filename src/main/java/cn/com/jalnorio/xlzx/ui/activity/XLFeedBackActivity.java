/*
 * Hosts a feedback web form in a WebView and fills it with app and user details once the page
 * finishes loading. A WebChromeClient drives the progress bar, then injects JavaScript built from
 * device info and the saved user id, passing every value through escapeJs. The page reports its
 * outcome through alert(): a message containing 成功 shows a success toast and closes the screen,
 * and any other message shows a failure toast.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.com.jalnorio.xlzx.util.DeviceUtils;
import cn.com.jalnorio.zqxh.R;

import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.utils.RequestUrl;
import com.zaldevo.imooc.logic.utils.WebViewUtil;
import com.zaldevo.imooc.ui.view.BaseTitleView;
import com.zaldevo.uikit.toast.MCToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class XLFeedBackActivity extends FragmentActivity  {

    private BaseTitleView titleBar;
    private WebView wv_feedback;
    private ProgressBar pb_load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_activity);
        initView();
    }

    private void initView() {
        titleBar = (BaseTitleView) findViewById(R.id.titleBar);
       titleBar.setTitle("意见反馈");
        pb_load = (ProgressBar) findViewById(R.id.pb_load);
        wv_feedback = (WebView)findViewById(R.id.wv_feedback);
        WebViewUtil.configWebview(wv_feedback);
        wv_feedback.loadUrl(RequestUrl.getInstance().IDEA_FEED_URL);
        wv_feedback.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The form is filled only at 100; lower values update the bar and show it again if
                // an earlier load hid it.
                if(newProgress==100){
                    //设置界面和文本框
                    pb_load.setVisibility(View.GONE);
                    // The script sets a page-level appName, calls updateTipsInfo, then fills each
                    // element whose id equals a map key, so appCode fills #appCode; HashMap gives
                    // no fixed key order, and each assignment stands on its own.
                    String js="";
                    Map<String,String>map = new HashMap<String,String>();
                    map.put("appName", DeviceUtils.getAppName());
                    map.put("appCode", DeviceUtils.getVersionCode());
                    map.put("packageName", DeviceUtils.getPackageName());
                    map.put("version", DeviceUtils.getVersionName());
                    map.put("otherInfo", "");
                    map.put("loginId", MCSaveData.getUserInfo(Contants.USERID, XLFeedBackActivity.this).toString());

                    js += "appName='"+escapeJs(DeviceUtils.getAppName())+"';updateTipsInfo();";
                    for(String key:map.keySet()){
                        js += "$('#"+key+"').val('"+escapeJs(map.get(key))+"');";
                    }
                    // A javascript: URL runs the script in the current page instead of navigating
                    // away from it.
                    wv_feedback.loadUrl("javascript:"+js);
                }else{
                    if(pb_load.getVisibility()==View.GONE){
                        pb_load.setVisibility(View.VISIBLE);
                    }
                    pb_load.setProgress(newProgress);
                }
            }
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if(message.contains("成功")){
                    MCToast.toastSuccess(message);
                    XLFeedBackActivity.this.finish();
                    WebViewUtil.DestoryWebView(wv_feedback);
                }else{
                    MCToast.toastFail(message);
                }
                // confirm() lets the page's alert call return, and returning true tells the
                // WebView the dialog was handled so it shows none of its own.
                result.confirm();
                return true;
            }
        });
    }

    /**
     * 转义后放入单引号包裹的 JS 字符串中
     */
    private static String escapeJs(String value) {
        // A null value is written as the text null inside the quotes.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so the ones added for quotes and line breaks are not
        // doubled again; it's becomes it\'s and a newline becomes \n, keeping the value inside its
        // single-quoted literal.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView here as well, for exits other than a successful submit.
        WebViewUtil.DestoryWebView(wv_feedback);
    }


}
