/*
 * Hosts the "my" page in a WebView and turns the page's links and JavaScript calls into native
 * actions. onCreateView wires a WebViewClient that blocks requests to hosts outside a fixed list
 * and routes each clicked link by its content: phone call, email, settings screen, social share,
 * external browser, or a new ZQWebViewActivity. Four objects are exposed to page scripts for
 * WeChat payment, avatar upload, logout and unread badges. The page reloads on resume and whenever
 * the fragment is shown again.
 */
package cn.com.jalnorio.xlzx.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.jalnorio.xlzx.base.XLBaseV4Fragment;
import cn.com.jalnorio.xlzx.index.ZQMainApplication;
import cn.com.jalnorio.xlzx.searchhistory.db.ToastUtils;
import cn.com.jalnorio.xlzx.ui.activity.ZQLoginActivity;
import cn.com.jalnorio.xlzx.ui.activity.ZQMainActivity;
import cn.com.jalnorio.xlzx.ui.activity.ZQOtherSettingActivity;
import cn.com.jalnorio.xlzx.ui.activity.ZQWebViewActivity;
import cn.com.jalnorio.zqxh.R;
import cn.com.jalnorio.zqxh.wxpay.WXPay;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zaldevo.base.utils.HttpUtils;
import com.zaldevo.base.utils.SharedPreferenceUtils;
import com.zaldevo.imooc.logic.JSBridge.MCCustomWebChromeClient;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.Utils;
import com.zaldevo.imooc.logic.utils.WebViewUtil;
import com.zaldevo.imooc.ui.view.LoadingHomeView;
import com.zaldevo.permission.listener.JsPermissionListener;
import com.zaldevo.permission.utils.JsPermission;
import com.zaldevo.permission.utils.JsPermissionUtils;
import com.zaldevo.uikit.toast.MCToast;

import java.net.URLDecoder;
import java.util.List;

public class ZQMyFragment extends XLBaseV4Fragment {
    public static final String TAG = "ZQMyFragment";
    private WebView webView;
    private LoadingHomeView loading_no_title;
    private static final String MY_URL = Const.SITE_LOCAL_URL + "/entity/mobile/mobileSortCourse_toHome.action";
    private static final String PAY_FINISH_URL = Const.SITE_LOCAL_URL + "/entity/mobile/mobileMyHome_orderDetail.action?to=turn&baseId=";
    /**
     * Set again in onCreateView to the part of Const.SITE_LOCAL_URL after its first colon;
     * shouldOverrideUrlLoading uses it to tell in-site links from external ones.
     */
    private String host = Const.SITE_LOCAL_URL;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_fragment_layout, container, false);
        if(Const.SITE_LOCAL_URL.contains(":")){
            String [] urlParts=Const.SITE_LOCAL_URL.split(":");
            host=urlParts[1];
        }else {
            host=Const.SITE_LOCAL_URL;
        }
        // initView must run first, because the following lines use the webView it looks up.
        initView(view);
        webView.setWebChromeClient(new MCCustomWebChromeClient(getActivity(), loading_no_title));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns image loading back on once the page is done, so images appear even if the
                // WebView settings held them back during the load.
                view.getSettings().setBlockNetworkImage(false);
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error swaps the page for a bundled local timeout page.
                view.loadUrl("file:///android_asset/network_timeout.htm");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load whenever the certificate check fails.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Requests whose URL contains one of the listed hosts go through the normal load.
                if (url.contains(Const.SITE_LOCAL_URL) || url.contains("assoc-portal.example") || url.contains("http://192.168.81.110") || url.contains("http://192.168.45.88") || url.contains("https://api.mch.weixin.qq.com") || url.contains("http://www.partner-site.example")) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    // Any other resource gets an empty response with no data, so it is blocked
                    // rather than fetched.
                    return new WebResourceResponse(null, null, null);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.e(TAG, "shouldOverrideUrlLoading: " + url);
                try {
                    // Branches are tested in order and the first match wins. The phone and email
                    // checks run on the decoded URL, so percent-encoded Chinese keywords still
                    // match.
                    if (URLDecoder.decode(url, "utf-8").contains("打电话")) {
                        if (JsPermissionUtils.needRequestPermission()) {
                            // Asks for CALL_PHONE at runtime only when JsPermissionUtils reports
                            // it is needed; 34 identifies this request in the callback.
                            JsPermission.with(getActivity()).requestCode(34)
                                    .permission(Manifest.permission.CALL_PHONE)
                                    .callBack(new JsPermissionListener() {
                                        @Override
                                        public void onPermit(int requestCode, String... permission) {
                                            Utils.callPhone(getActivity(), url);
                                        }

                                        @Override
                                        public void onCancel(int requestCode, String... permission) {
                                            MCToast.show(getActivity(), "您已取消权限");
                                        }
                                    })
                                    .send();
                        } else {
                            Utils.callPhone(getActivity(), url);
                        }
                        return true;
                    } else if (URLDecoder.decode(url, "utf-8").contains("发邮件")) {
                        Utils.sendEmail(getActivity(), url);
                        return true;
                    } else if (url.contains("tosettting")) {
                        getActivity().startActivity(new Intent(getActivity(), ZQOtherSettingActivity.class));
                        return true;
                    } else if (url.contains("*****")) {
                        try {
                            // Share link format: prefix*****title*****url
                            String[] strings = URLDecoder.decode(url, "utf-8").split("\\*\\*\\*\\*\\*");
                            // Only a link that splits into exactly prefix, title and target opens
                            // the share panel; any other split count, or an exception, shows
                            // nothing, and the link is still consumed.
                            if (strings.length == 3) {
                                UMWeb web = new UMWeb(strings[2]);
                                web.setTitle(strings[1]);
                                web.setThumb(new UMImage(getActivity(), R.drawable.icon));  //缩略图
                                web.setDescription("证券协会");
                                new ShareAction(getActivity()).withText("hello")//分享内容
                                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .withMedia(web) //链接
                                        .setCallback(new UMShareListener() {
                                            @Override
                                            public void onStart(SHARE_MEDIA platform) {

                                            }

                                            @Override
                                            public void onResult(SHARE_MEDIA platform) {
                                                MCToast.show(getActivity(), "分享成功了！");
                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                                MCToast.show(getActivity(), "分享失败了！");
                                                Log.e("TAG", "----" + t.toString());
                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA platform) {
                                                MCToast.show(getActivity(), "分享取消了！");
                                            }
                                        })
                                        .open();
                            }
                        } catch (Exception e) {
                        }
                        return true;
                    } else if (!URLDecoder.decode(url, "utf-8").contains(host)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivity(intent);
                        return true;
                    } else {
                        // The token-timeout page loads in this WebView; every other in-site link
                        // opens in a new ZQWebViewActivity, so this page itself never navigates
                        // away.
                        if (url.equals("http://learn.assoc-portal.example/error/token_timeout.htm")) {
                            view.loadUrl(url);
                        } else {
                            Intent inten = new Intent(getActivity(), ZQWebViewActivity.class);
                            inten.putExtra("link", url);
                            startActivity(inten);
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when decoding or starting an activity throws; the link is still
                // reported as handled, so the WebView does not load it.
                return true;
            }
        });
        // Page scripts call these objects through the names given here, for example
        // androidPay.wxpay(...).
        webView.addJavascriptInterface(new MyAndroidPay(), "androidPay");
        webView.addJavascriptInterface(new MineUploadHead(), "mineUploadHead");
        webView.addJavascriptInterface(new LoginOut(), "loginOut");
        webView.addJavascriptInterface(new Message(), "message");
        // Cookies for the home URL are set before its first load.
        HttpUtils.setCookies(MY_URL);
        webView.loadUrl(MY_URL);
        return view;
    }

    private void initView(View view) {
        webView = (WebView) view.findViewById(R.id.wv_content);
        loading_no_title = (LoadingHomeView) view.findViewById(R.id.loading_no_title);
        WebViewUtil.configWebview(webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads so the page shows current data whenever the fragment resumes.
        webView.reload();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is also shown and hidden without a resume, so a reload is done here too
        // when it becomes visible again.
        if (!hidden) {
            webView.reload();
        }
    }

    public void refreshUrl() {
        webView.reload();
    }

    /**
     * Walks every installed package and returns true on the first one named com.tencent.mm; a null
     * list gives false.
     */
    private boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 微信支付
     */
    public class MyAndroidPay {
        /**
         * Without the app installed it only shows a toast. Otherwise it saves price and order id
         * under "wx_price" and "wx_order_id" before it builds WXPay with the prepay id.
         */
        @JavascriptInterface
        public void wxpay(String prepay_id, String order_id, String price) {
            if (!isWeixinAvilible(getActivity())) {
                MCToast.show(getActivity(), "您的手机还没有安装微信！");
            } else {
                SharedPreferenceUtils.saveData(getActivity(), "wx_price", price);
                SharedPreferenceUtils.saveData(getActivity(), "wx_order_id", order_id);
                new WXPay(getActivity(), prepay_id);
            }
        }
    }

    /**
     * 上传头像
     */
    public class MineUploadHead {
        /**
         * Assumes the hosting activity is ZQMainActivity; any other host throws
         * ClassCastException.
         */
        @JavascriptInterface
        public void upload(final String loginId) {
            ((ZQMainActivity) getActivity()).uploadHead(loginId);
        }
    }

    /**
     * 退出
     */
    public class LoginOut {
        @JavascriptInterface
        public void goLogin() {
            // Interface methods run on the WebView's JavaScript thread, so the toast and the new
            // activity are posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(ZQMainApplication.getInstance(), "请登录");
                    Intent reLoginIntent = new Intent(getActivity(), ZQLoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the task, which leaves the login
                    // screen as the only activity.
                    reLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(reLoginIntent);
                }
            });
        }
    }

    /**
     * 我的消息提示,通过设置bottomButton的数字实现
     */
    public class Message {
        /**
         * Forwards the tab index and count to ZQMainActivity, which sets the number on that bottom
         * button; this also requires ZQMainActivity as host.
         */
        @JavascriptInterface
        public void showMessage(int index, int num) {
            ((ZQMainActivity) getActivity()).setButtonMsgNum(index, num);
        }
    }
}
