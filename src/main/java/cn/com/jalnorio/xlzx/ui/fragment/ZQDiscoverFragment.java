/*
 * Shows the discover page in a WebView whose link, error and dialog handling are all defined
 * inline in initView. Cookies are set for DISCOVER_URL before it loads. Links containing &push
 * open in ZQWebViewActivity, portal links stay in this WebView, and every other link goes to the
 * system viewer. JavaScript alerts become toasts and confirms go to mClientProxy, while the
 * loading view fades out whenever progress reaches 100. The page can force a login through the
 * loginOut object.
 */
package cn.com.jalnorio.xlzx.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.jalnorio.xlzx.base.XLBaseV4Fragment;
import cn.com.jalnorio.xlzx.index.ZQMainApplication;
import cn.com.jalnorio.xlzx.searchhistory.db.ToastUtils;
import cn.com.jalnorio.xlzx.ui.activity.ZQLoginActivity;
import cn.com.jalnorio.xlzx.ui.activity.ZQWebViewActivity;
import cn.com.jalnorio.zqxh.R;

import com.zaldevo.base.utils.HttpUtils;
import com.zaldevo.imooc.logic.JSBridge.MCClientProxy;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.WebViewUtil;
import com.zaldevo.imooc.ui.view.LoadingHomeView;
import com.zaldevo.uikit.toast.MCToast;

public class ZQDiscoverFragment extends XLBaseV4Fragment implements View.OnClickListener {

    private static final String DISCOVER_URL = Const.SITE_LOCAL_URL + "/entity/mobile/mobilePeForumCommunity_turnToView.action";
    private WebView webView;
    private LoadingHomeView loading_no_title;
    /**
     * Assigned in onCreateView and used only by onJsConfirm to show a confirm dialog tied to the
     * page's JsResult.
     */
    private MCClientProxy mClientProxy;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discover_first, container, false);
        initView(v);
        webView.addJavascriptInterface(new LoginOut(), "loginOut");
        HttpUtils.setCookies(DISCOVER_URL);
        webView.loadUrl(DISCOVER_URL);
        mClientProxy = new MCClientProxy(getActivity());

        return v;
    }

    private void initView(View v) {
        loading_no_title = (LoadingHomeView) v.findViewById(R.id.loading_no_title);
        webView = (WebView) v.findViewById(R.id.wv_discover_content);
        WebViewUtil.configWebview(webView);
        webView.getSettings().setAppCacheEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page finishes, network images are unblocked and automatic image
                // loading is turned on, so images held back while the page loaded are fetched now.
                view.getSettings().setBlockNetworkImage(false);
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error, whatever its code or URL, replaces the page with the bundled
                // network_timeout.htm asset.
                view.loadUrl("file:///android_asset/network_timeout.htm");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops loading any page whose certificate fails, with no
                // prompt to continue.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every path returns true, including after the catch, so the WebView never follows
                // a link on its own; this method decides each navigation.
                try {
                    //如果包含该字段,跳到新的页面中去
                    if (url.contains("&push")) {
                        Intent intent = new Intent(getActivity(), ZQWebViewActivity.class);
                        intent.putExtra("link", url);
                        getActivity().startActivity(intent);
                        return true;
                    }
                    // Non-portal URLs are handed as they are to the system ACTION_VIEW handler;
                    // portal URLs load in this WebView. Either way the WebView loads nothing more.
                    if (!isPortalUrl(url)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert is confirmed at once so the page script carries on. Its text appears
                // as a toast, and the "" + turns a null message into the text null.
                result.confirm();
                MCToast.show(getActivity(), "" + message);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Returning true leaves the JsResult pending until the dialog from mClientProxy
                // confirms or cancels it.
                mClientProxy.openConfirmDialog(message, result);

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The fade runs only at 100 percent, taking alpha from 1 to 0 over 600 ms without
                // removing the view. Each later page that reaches 100 starts the fade again.
                if (newProgress == 100) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(loading_no_title, "alpha", 1.0f, 0.0f);
                    anim.setDuration(600);
                    anim.start();
                }

                super.onProgressChanged(view, newProgress);
            }
        });

    }

    private boolean isPortalUrl(String url) {
        Uri uri = Uri.parse(url);
        return "http".equalsIgnoreCase(uri.getScheme())
                && "portal.example".equalsIgnoreCase(uri.getHost());
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Exposed as loginOut. goLogin shows a login toast, then starts the login screen with NEW_TASK
     * and CLEAR_TASK, so the current task is cleared.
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
}
