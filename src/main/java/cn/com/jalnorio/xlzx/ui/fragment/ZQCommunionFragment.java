/*
 * Shows the community page in a WebView and lets that page's JavaScript call back into the app.
 * onCreateView inflates the layout, sets up the views and installs the custom clients. It
 * registers the inner LoginOut and Message objects under the names loginOut and message, sets
 * cookies for the URL through HttpUtils, and only then loads the page. onResume and
 * onHiddenChanged reload the page when the fragment becomes visible again.
 */
package cn.com.jalnorio.xlzx.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.jalnorio.xlzx.base.XLBaseV4Fragment;
import cn.com.jalnorio.xlzx.index.ZQMainApplication;
import cn.com.jalnorio.xlzx.searchhistory.db.ToastUtils;
import cn.com.jalnorio.xlzx.ui.activity.ZQLoginActivity;
import cn.com.jalnorio.xlzx.ui.activity.ZQMainActivity;
import cn.com.jalnorio.zqxh.R;

import com.zaldevo.base.utils.HttpUtils;
import com.zaldevo.imooc.logic.JSBridge.MCCustomWebChromeClient;
import com.zaldevo.imooc.logic.JSBridge.MCCustomWebViewClient;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.WebViewUtil;
import com.zaldevo.imooc.ui.view.LoadingHomeView;

public class ZQCommunionFragment extends XLBaseV4Fragment {

    /**
     * Built once from Const.SITE_LOCAL_URL. The same string goes to HttpUtils.setCookies and to
     * loadUrl, so the cookies are set for exactly the page that loads.
     */
    private static final String  COMMUNION_URL = Const.SITE_LOCAL_URL + "/entity/mobile/mobilePeForumCommunity_turnToCommnutity.action";
    private WebView webView;
    private LoadingHomeView loading_no_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.communion_layout, container, false);
        initView(v);
        // initView must run first, because this client receives loading_no_title and both fields
        // stay null until initView assigns them.
        webView.setWebChromeClient(new MCCustomWebChromeClient(getActivity(), loading_no_title));
        webView.setWebViewClient(new MCCustomWebViewClient(getActivity()));
        webView.addJavascriptInterface(new LoginOut(), "loginOut");
        webView.addJavascriptInterface(new Message(), "message");
        // Cookies are set before loadUrl so that the first request for the page already carries
        // them.
        HttpUtils.setCookies(COMMUNION_URL);

        webView.loadUrl(COMMUNION_URL);

        return v;
    }

    private void initView(View v) {
        webView = (WebView) v.findViewById(R.id.wv_content);
        WebViewUtil.configWebview(webView);
        loading_no_title = (LoadingHomeView) v.findViewById(R.id.loading_no_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the page is fetched again each time the user comes back, not
        // only when it is first shown.
        webView.reload();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to visible triggers a reload; hiding the fragment leaves the page as it
        // is.
        if (!hidden) {
            webView.reload();
        }


    }

    /**
     * Page scripts reach this as loginOut. goLogin shows a login toast, then starts the login
     * screen with NEW_TASK and CLEAR_TASK, so the current task and this fragment's activity are
     * cleared.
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
     * The cast assumes the host activity is ZQMainActivity; index and num pass through unchanged.
     */
    public class Message {
        @android.webkit.JavascriptInterface
        public void showMessage(int index, int num) {

            ((ZQMainActivity) getActivity()).setButtonMsgNum(index, num);
        }


    }


}
