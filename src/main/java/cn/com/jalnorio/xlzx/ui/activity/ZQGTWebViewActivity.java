/*
 * Shows the web page whose address arrives in the launching intent's "link" extra, in a WebView
 * configured by WebViewUtil with custom chrome and view clients.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import cn.com.jalnorio.zqxh.R;

import com.zaldevo.base.utils.HttpUtils;
import com.zaldevo.imooc.logic.JSBridge.MCCustomWebChromeClient;
import com.zaldevo.imooc.logic.JSBridge.MCCustomWebViewClient;
import com.zaldevo.imooc.logic.utils.WebViewUtil;

public class ZQGTWebViewActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gt);
        webView = (WebView) findViewById(R.id.wv_content);
        WebViewUtil.configWebview(webView);
        // The launching intent must carry extras holding a "link" string; the same URL is used for
        // the cookies and for the page load.
        String url = getIntent().getExtras().getString("link");
        //在webview打开链接
        /**
         * 设置WebChromeClient和WebViewClient，添加JSBridge支持
         */
        webView.setWebChromeClient(new MCCustomWebChromeClient(this));
        webView.setWebViewClient(new MCCustomWebViewClient(this));
        // Called before loadUrl so that whatever cookies it sets for this URL are in place when
        // the page is requested.
        HttpUtils.setCookies(url);
        webView.loadUrl(url);
    }
}
