/*
 * Configures Android WebViews and loads HTML fragments into them. Content is wrapped in page
 * templates or given inline scripts that shrink oversized images and reset paragraph styles. The
 * loadContentWithPic variants store the calling activity in a static field, configure the view,
 * wrap the content between HTML_START or HTML_START_NEW and HTML_END, and expose JSImageInterface
 * and JSOpenWebViewInterface to page JavaScript. openSystemWebView depends on that stored
 * activity, so it needs one of those load calls first. DestoryWebView pauses and destroys a view,
 * and resizeHtmlContent only builds a string.
 */
package com.zaldevo.imooc.logic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zaldevo.imooc.ui.mymooc.MoocApplication;
import com.zaldevo.imooc.ui.openotherurl.JSOpenWebViewInterface;
import com.zaldevo.imooc.ui.showimage.PicFullScreenShowActivity;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class WebViewUtil {
	//用来记录当前正在显示的activity
	private static Activity activity;
	//默认的useragent
	public final static String ua = "Mozilla/5.0 (Linux; Android 4.3; Nexus 7 Build/JSS15Q) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2307.2 Safari/537.360123456789101112131415161718192021222324252627282930313233343536373839404142434445464748495051525354555657585960616263646566676869707172737475767778798081828384858687888990919293949596979899100101102103104105106107108109110111112113114115116117118119120121122123124125126127128129130131132133134135136137138139140141142143144145146147148149150151152153154155156157158159160161162163164165166167168169170171172173174175176177178179180181182183184185186187188189190191192193194195196197198199";
	/**
	 * Pipe-separated file extensions, written as a regular-expression alternation.
	 */
	public static String regexString = "doc|txt|pdf|zip|rar|exe|apk|ipa|xls|docx|xlsx|ppt|pptx";
	
	
	/**
	 * 配置webview
	 * @param wb  ：webview引用
	 */
	public static void configWebview(WebView wb) {
		// A null view is ignored. Settings are applied before any content is loaded so the
		// JavaScript and cache options take effect for it.
		if (wb != null) {
			wb.getSettings().setJavaScriptEnabled(true);
			wb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			// Images fetched over the network are not loaded while this flag is set; a caller has
			// to clear it to show them.
			wb.getSettings().setBlockNetworkImage(true);
			// setMixedContentMode exists only from API 21 (LOLLIPOP), hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				wb.getSettings().setMixedContentMode(
						WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
			// 不支持缩放
			wb.getSettings().setSupportZoom(false);
			wb.getSettings().setBuiltInZoomControls(true);
	
			// 开启 Application Caches 功能
			wb.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
			String appCachePath = MoocApplication.getInstance()
					.getDir("cache", Context.MODE_PRIVATE).getPath();
			wb.getSettings().setAppCachePath(appCachePath);
			wb.getSettings().setAllowFileAccess(true);//设置可以访问文件
			wb.getSettings().setAppCacheEnabled(true);//开启应用缓存
			wb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
			//设置webview为透明
			wb.setBackgroundColor(Color.parseColor("#00000000"));
			// 屏蔽长按功能
			wb.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long press, so the WebView's default long-press
					// handling never runs.
					return true;
				}
			});
			// Replaces the default user agent with the ua constant for every page this view loads.
			wb.getSettings().setUserAgentString(ua);
		}
	}
	
	/**
	 * webview加载数据
	 * @param keyword 要显示的html内容
	 * @param wb
	 */
	@Deprecated
	public static void loadContent(String keyword, WebView wb) {
		// Reconfigures the view on each call; empty content leaves the view untouched.
		if (wb != null && !TextUtils.isEmpty(keyword)) {
			configWebview(wb);
	
			HtmlCleaner hc = new HtmlCleaner();
			TagNode clean = null;
			String substring = null;
			try {
				// The replace calls below need literal "<body>" and "</body>" tags in the cleaned
				// markup; if either is absent, that style or script is silently not added.
				clean = hc.clean(new ByteArrayInputStream(keyword.getBytes("UTF-8")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String doc = hc.getInnerHtml(clean);
			// The replacement body tag runs resizePic on load with 18px text and no margin.
			String tmp = "<body onload=\"resizePic();\" style=\"font-size:18px;word-break:break-all;line-height:100%;margin:0;\">";
			substring = doc.replace("<body>",tmp );
			StringBuffer sb = new StringBuffer();
			// This script replaces the closing body tag. resizePic gives width:100% to each image
			// wider than the viewport and drops its height and style, e.g. a 1200px image on a
			// 400px screen is scaled to 400px. It then zeroes every paragraph's margin.
			sb.append("</body> <script type=\"text/javascript\">                       ");
		    sb.append("  \tfunction resizePic()                                       ");
		    sb.append("  \t{                                                          ");
		    sb.append("  \t\tvar imgs=document.getElementsByTagName(\"img\");       ");
		    sb.append("  \t\tvar screenW =  window.innerWidth || document.documentElement.clientWidth || document.body.clientWidth;                     ");
		    sb.append("  \t\tvar cssText=\"width:100%\";                            ");
		    sb.append("  \t\tfor(i=0;i<imgs.length; i++){                           ");
		    sb.append("  \t\t\tif(imgs[i].width >  screenW){    \t\t\t\t   ");
		    sb.append("  \t\t\t\timgs[i].removeAttribute(\"height\");           ");
		    sb.append("  \t\t\t\timgs[i].removeAttribute(\"style\");            ");
		    sb.append("  \t\t\t\timgs[i].setAttribute(\"style\",cssText);       ");
		    sb.append("  \t\t\t}                                                  ");
		    sb.append("  \t\t}                                                      ");
			sb.append("         var ps = document.getElementsByTagName(\"p\");         ");
			sb.append("         for( var j =0; j<ps.length; j++)                       ");
			sb.append("         {                                                      ");
			sb.append("             ps[j].style.margin =\"0\";                         ");
			sb.append("          }                                                     ");
		    sb.append("  \t}                                                          ");
		    sb.append("  </script>                                                     ");
			// Every target="_blank" attribute is stripped from the final markup.
			substring = substring.replace("</body>", sb.toString()).replaceAll("target=\"_blank\"", "");
			//设置webview为透明
			wb.setBackgroundColor(Color.parseColor("#00000000"));
			// With a null base URL, relative paths in the content have nothing to resolve against.
			wb.loadDataWithBaseURL(null, substring , "text/html", "utf-8", null);
		}
	}
	
	/**
	 * 测试用的加载网页的webview
	 * @param keyword
	 * @param wb
	 */
	public static void loadContentTest(String keyword, WebView wb) {
		// Unlike loadContent, this does not call configWebview, so resizePic runs only if
		// JavaScript was enabled on the view elsewhere.
		if (wb != null && !TextUtils.isEmpty(keyword)) {
			HtmlCleaner hc = new HtmlCleaner();
			TagNode clean = null;
			String substring = null;
			try {
				clean = hc.clean(new ByteArrayInputStream(keyword.getBytes("UTF-8")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String doc = hc.getInnerHtml(clean);
			String tmp = "<body onload=\"resizePic();\" style=\"background-color:#f0f0f0;font-size:18px;word-break:break-all;line-height:150%\">";
			substring = doc.replace("<body>",tmp );
			StringBuffer sb = new StringBuffer();
			// Adds a visible "show" paragraph; for each image the script appends its width and the
			// viewport width, such as "<br/>1200->400", before the resize check.
			sb.append("<p id ='show'>要显示的信息：<br/><p></body> <script type=\"text/javascript\">                       ");
		    sb.append("  \tfunction resizePic()                                       "); 
		    sb.append("  \t{                                                          ");
		    sb.append("  \t\tvar imgs=document.getElementsByTagName(\"img\");       ");
		    sb.append("  \t\tvar screenW =  window.innerWidth || document.documentElement.clientWidth || document.body.clientWidth;                     ");
		    sb.append("  \t\tvar cssText=\"width:100%\";                            ");
		    sb.append("  \t\tfor(i=0;i<imgs.length; i++){                           ");
		    sb.append("  \t\t\tvar text =   document.getElementById('show');\t\t\t   ");
		    sb.append("  \t\t\ttext.innerHTML += '<br/>' + imgs[i].width + '->' + screenW;\t\t\t   ");
		    sb.append("  \t\t\tif(imgs[i].width >  screenW){    \t\t\t\t   ");
		    sb.append("  \t\t\t\timgs[i].removeAttribute(\"height\");           ");
		    sb.append("  \t\t\t\timgs[i].removeAttribute(\"style\");            ");
		    sb.append("  \t\t\t\timgs[i].setAttribute(\"style\",cssText);       ");
		    sb.append("  \t\t\t}                                                  ");
		    sb.append("  \t\t}                                                      ");
		    sb.append("  \t}                                                          ");
		    sb.append("  </script>                                                     ");
			substring = substring.replace("</body>", sb.toString()).replaceAll("target=\"_blank\"", "");
			wb.loadDataWithBaseURL(null, substring , "text/html", "utf-8", null);
		}
	}
	
	
	/**
	 * 用来加载带网络地址的webview
	 * @param keyword
	 * @param wb
	 * @param activity
	 */
	public static void loadContentWithPic(String keyword, WebView wb,final Activity activity) {
		// Remembers the latest caller for openSystemWebView; each call replaces the previous
		// activity.
		WebViewUtil.activity = activity;
		configWebview(wb);//配置webview的参数
		addJSAndCss(keyword, wb, activity);//给webview注入js和css
	}
	/**
	 * 用来加载带网络地址的webview，单独针对课程详情页面
	 * @param keyword
	 * @param wb
	 * @param activity
	 */
	public static void loadContentWithPic_CourseDetail(String keyword, WebView wb,final Activity activity) {
		// Same as loadContentWithPic except for the page template.
		WebViewUtil.activity = activity;
		configWebview(wb);//配置webview的参数
		addJSAndCss_CourseDetail(keyword, wb, activity);//给webview注入js和css
	}
	
	/**
	 * The body's onload handler and the prettyImage call in HTML_END call functions expected from
	 * the asset scripts linked here. HTML_START_NEW uses an inline style instead of the asset
	 * links.
	 */
	public static String HTML_START = "<!DOCTYPE><html><head><link href=\"file:///android_asset/style.css\" type=\"text/css\" rel=\"stylesheet\" /><link href=\"file:///android_asset/prettify.css\" type=\"text/css\" rel=\"stylesheet\" /><script type=\"text/javascript\" src=\"file:///android_asset/replace.js\"></script><script type=\"text/javascript\" src=\"file:///android_asset/prettify.js\"></script></head><body style = \"word-break:break-all;\" onload =\"rmspanStlye();\"><div  class=\"detail-content\">";
	public static String HTML_START_NEW = "<!DOCTYPE><html><head><style >body{ background-color:white;font-size:16px;color:#646D71;word-break:break-all;line-height:15px;margin:0;}</style></head><body style = \"word-break:break-all;\" onload =\"rmspanStlye();\"><div  class=\"detail-content\">";
	/**
	 * Closes the div and body opened by either start template and holds a hidden webInfo span.
	 */
	public static String HTML_END = "<span id='webInfo' style='display:none;'></span></div><script>prettyImage();</script></body></html>";
	
	
	/**
	 * 对webview添加css和js
	 * @param content
	 * @param wb
	 * @param activity
	 */
	private static void addJSAndCss(String content, WebView wb, Activity activity) {
		// Content is inserted raw between the templates, with no cleaning.
		String html = HTML_START + content + HTML_END;
		wb.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		JSImageInterface mJSImageInterface = new JSImageInterface(activity);
		// "jalnorio" and "wahtyopenurl" are the names under which page JavaScript reaches the two
		// Java objects.
		wb.addJavascriptInterface(mJSImageInterface, "jalnorio");
		wb.addJavascriptInterface(new JSOpenWebViewInterface(activity), "wahtyopenurl");
	}
	/**
	 * 对webview添加css和js，单独针对课程详情页面
	 * @param content
	 * @param wb
	 * @param activity
	 */
	private static void addJSAndCss_CourseDetail(String content, WebView wb, Activity activity) {
		String html = HTML_START_NEW + content + HTML_END;
		wb.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		JSImageInterface mJSImageInterface = new JSImageInterface(activity);
		wb.addJavascriptInterface(mJSImageInterface, "jalnorio");
		wb.addJavascriptInterface(new JSOpenWebViewInterface(activity), "wahtyopenurl");
	}

	/**
	 * 销毁webview
	 * @param webView
	 */
	public static void DestoryWebView(WebView webView) {
		if (webView != null) {
			try {
				// onPause is called through reflection, and any failure is ignored so
				// removeAllViews and destroy still run.
				Method method = WebView.class.getMethod("onPause");
				method.invoke(webView);
			} catch (Exception e) {
			}
			webView.removeAllViews();
			webView.destroy();
		}
	}

	
	public static void openSystemWebView(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The activity is the one stored by the last loadContentWithPic call; before any such call
        // it is null and this throws.
        activity.startActivity(intent);
    }
	/**
	 * js 操作类
	 * @ClassName: JSImageInterface
	 */
	public static class JSImageInterface {
		

		/**
		 * Set only by the one-argument constructor; openImg needs it to start the viewer.
		 */
		private Activity activity;
		public JSImageInterface() {
			super();
		}

		public JSImageInterface(Activity activity) {
			super();
			this.activity = activity;
		}

		/**
		 * 全屏显示图片
		 * @param picPath 起始图片的序号
		 * @param picPathAll 所有图片地址拼成的字符串
		 * @param imgs 图片地址之间的分隔符
		 */
		@JavascriptInterface
		public void openImg(String picPath, String picPathAll, String imgs) {
			// All three arguments must be non-empty, otherwise nothing opens.
			if(TextUtils.isEmpty(picPath) || TextUtils.isEmpty(picPathAll) || TextUtils.isEmpty(imgs)){
				return;
			}
			List<String> picPaths = new ArrayList<String>();
			// split treats imgs as a regex. Example: "a.jpg,,b.jpg" with "," gives a.jpg and
			// b.jpg, because empty pieces are skipped; picPath "1" then starts at b.jpg.
			// Non-numeric picPath starts at 0, and the index is not checked against the list size.
			String[] split = picPathAll.split(imgs);
			for(String path : split){
				if(!TextUtils.isEmpty(path)){
					picPaths.add(path);
				}
			}
			if(picPaths.size() > 0){
				int startIndex = 0;
				try {
					startIndex = Integer.valueOf(picPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(activity, PicFullScreenShowActivity.class);
				Bundle bundle = new Bundle();
				// ArrayList implements Serializable, so the cast holds; the list and index travel
				// under the keys imgPath and startIndex.
				bundle.putSerializable("imgPath", (Serializable) picPaths);
				bundle.putInt("startIndex", startIndex);
				intent.putExtras(bundle);
				this.activity.startActivity(intent);
			}
		}

	}

	/**
	 * Builds and returns the page without loading it. On load, resizeP replaces each paragraph's
	 * height and style with font-size:16px. The appended script also closes body and html after
	 * the content.
	 */
	public static String resizeHtmlContent(String keyword) {
		
		String header = "<!DOCTYPE><html><body onload=\"resizeP();\" style=\"word-break:break-all;margin:0;\">";
		StringBuffer sb = new StringBuffer();
		sb.append("</body> <script type=\"text/javascript\">                       ");
		sb.append("  \tfunction resizeP()                                       ");
		sb.append("  \t{                                                          ");
		sb.append("         var ps = document.getElementsByTagName(\"p\");         ");
		sb.append("         for( var j =0; j<ps.length; j++)                       ");
		sb.append("         {                                                      ");
		sb.append("  \t\t   ps[j].removeAttribute(\"height\");            ");
		sb.append("  \t\t   ps[j].removeAttribute(\"style\");            ");
		sb.append("  \t\t   ps[j].setAttribute(\"style\",\"font-size:16px;\");       ");
		
		sb.append("          }                                                     ");
		sb.append("  \t}                                                          ");
		sb.append("  </script>   </html>                                                  ");
		return header + keyword + sb.toString();
	}
	
}
