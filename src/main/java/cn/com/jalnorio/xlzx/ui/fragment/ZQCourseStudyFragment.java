/*
 * Shows the learner's course study page in a WebView and lets its JavaScript start payment, open
 * the download screen, force a login and set badge counts on the host activity. onCreateView
 * initializes the views and installs the custom clients. It registers four JavaScript objects
 * under androidPay, androidToDownload, loginOut and message, sets cookies for MY_URL through
 * HttpUtils, then loads the page. The payment path stores price and order id in shared preferences
 * before handing the prepay id to WXPay.
 */
package cn.com.jalnorio.xlzx.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.jalnorio.xlzx.base.XLBaseV4Fragment;
import cn.com.jalnorio.xlzx.index.ZQMainApplication;
import cn.com.jalnorio.xlzx.searchhistory.db.ToastUtils;
import cn.com.jalnorio.xlzx.ui.activity.ZQLoginActivity;
import cn.com.jalnorio.xlzx.ui.activity.XLFragmentChangeActivity;
import cn.com.jalnorio.xlzx.ui.activity.ZQMainActivity;
import cn.com.jalnorio.zqxh.R;
import cn.com.jalnorio.zqxh.wxpay.WXPay;

import com.zaldevo.base.utils.HttpUtils;
import com.zaldevo.base.utils.SharedPreferenceUtils;
import com.zaldevo.imooc.logic.JSBridge.MCCustomWebChromeClient;
import com.zaldevo.imooc.logic.JSBridge.MCCustomWebViewClient;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.WebViewUtil;
import com.zaldevo.imooc.ui.view.LoadingHomeView;
import com.zaldevo.uikit.toast.MCToast;

import java.util.List;

/**
 * 学员学习页面
 *
 */
public class ZQCourseStudyFragment extends XLBaseV4Fragment {

    private WebView webView;
    /**
     * The same string is used for setCookies and loadUrl, so the cookies match the loaded page.
     */
    private static final String MY_URL = Const.SITE_LOCAL_URL + "/entity/mobile/mobileSortCourse_courseStudyToJsp.action";
    private LoadingHomeView loading_no_title;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_fragment_layout, container, false);
        initView(v);
        // Needs initView to have run, since loading_no_title is passed in here and the WebView
        // itself is only assigned there.
        webView.setWebChromeClient(new MCCustomWebChromeClient(getActivity(), loading_no_title));
        webView.setWebViewClient(new MCCustomWebViewClient(getActivity()));
        webView.addJavascriptInterface(new LearnAndroidPay(), "androidPay");
        webView.addJavascriptInterface(new LearnAndroidDownloadVideo(), "androidToDownload");
        webView.addJavascriptInterface(new LoginOut(), "loginOut");
        webView.addJavascriptInterface(new Message(), "message");
        HttpUtils.setCookies(MY_URL);
        webView.loadUrl(MY_URL);

        return v;
    }

    private void initView(View v) {
        loading_no_title = (LoadingHomeView) v.findViewById(R.id.loading_no_title);
        webView = (WebView) v.findViewById(R.id.wv_content);
        WebViewUtil.configWebview(webView);
        // Set after configWebview, so this choice for the app cache wins over whatever that helper
        // configured.
        webView.getSettings().setAppCacheEnabled(false);
    }

    /**
     * Exposed as message. It casts the host activity to ZQMainActivity and passes index and num to
     * setButtonMsgNum unchanged, so this fragment must be hosted there when the page calls it.
     */
    public class Message {
        @android.webkit.JavascriptInterface
        public void showMessage(int index, int num) {

            ((ZQMainActivity) getActivity()).setButtonMsgNum(index, num);
        }


    }


    /**
     * Exposed as loginOut. It shows a login toast, then starts the login screen with NEW_TASK and
     * CLEAR_TASK, which clears the current task and this fragment's activity with it.
     */
    public class LoginOut {
        @android.webkit.JavascriptInterface
        public void goLogin() {
            ToastUtils.show(ZQMainApplication.getInstance(), "请登录");
            Intent intent = new Intent(getActivity(), ZQLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * android 微信支付
     **/
    public class LearnAndroidPay {
        /**
         * Called from the page as androidPay.wxpay. If the package check fails, it shows a toast
         * and returns before anything is saved. Otherwise price and order_id are stored under
         * wx_price and wx_order_id so they outlast this call, and the WXPay constructor then gets
         * only the activity and prepay_id.
         */
        @JavascriptInterface
        public void wxpay(String prepay_id, String order_id, String price) {

            //判断手机是否安装微信
            if (!isWeixinAvilible(getActivity())) {
                MCToast.show(getActivity(), "您的手机还没有安装微信！");
                return;
            }

            SharedPreferenceUtils.saveData(getActivity(), "wx_price", price);
            SharedPreferenceUtils.saveData(getActivity(), "wx_order_id", order_id);

            new WXPay(getActivity(), prepay_id);

        }

        //判断手机是否安装微信
        private boolean isWeixinAvilible(Context context) {
            // Walks every installed package name looking for com.tencent.mm and stops at the first
            // match. A null list or no match gives false. For example, with the match at position
            // 5 of a 120-entry list, the loop makes six comparisons.
            final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            if (pinfo != null) {
                for (int index = 0; index < pinfo.size(); index++) {
                    String pn = pinfo.get(index).packageName;
                    if (pn.equals("com.tencent.mm")) {
                        return true;
                    }
                }
            }

            return false;
        }

    }

    /**
     * 学习android下载
     **/
    public class LearnAndroidDownloadVideo {
        /**
         * Exposed as androidToDownload. It opens XLFragmentChangeActivity with the extra type set
         * to download and without task-clearing flags, so this screen stays on the back stack.
         */
        @android.webkit.JavascriptInterface
        public void toDownloadSurface() {
            Intent intent = new Intent(getActivity(), XLFragmentChangeActivity.class);
            intent.putExtra("type", "download");
            startActivity(intent);
        }
    }
}
