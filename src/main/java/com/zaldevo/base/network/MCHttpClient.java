/*
 * Sends HTTP requests to the app's server on background threads and passes each reply string to
 * the listener carried by the request. Each public async entry point wraps a private synchronous
 * worker in an MCAsyncTask run on THREAD_POOL_EXECUTOR. The worker assembles form or multipart
 * parameters, adds cookie, failNum or token headers, executes the request, and returns the body
 * only for status 200. The POST workers other than the SFP one build a fresh DefaultHttpClient per
 * call and shut it down, while the SFP POST and the GET share one lazily built client held in
 * mHttpClient. Cookies from the login reply are written by saveCookies into Const.COOKIE_VALUE and
 * user defaults, and later POST and upload requests send them back, so they carry whatever the
 * most recent login stored.
 */
package com.zaldevo.base.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.base.utils.SharedPreferenceUtils;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.service_.MCAsyncTask;
import com.zaldevo.imooc.logic.service_.MCAsyncTaskInterface;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.StringUtils;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import java.io.File;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Every member is static, so the shared client, the pool and the log flag are process-wide state
 * used without any instance.
 */
@SuppressWarnings("deprecation")
public class MCHttpClient {
	/**
	 * Built once by getHttpClient under the class lock and then reused by
	 * getResponseFromHttpClientSFP and getResponseOfGetMethod; nothing in this class shuts it
	 * down, so its pooled connections outlive each request.
	 */
	private static HttpClient mHttpClient;
	/**
	 * Gates only the request-address and result logging in the async entry points; logHeaders
	 * writes response headers whatever this flag holds.
	 */
	public static boolean HTTP_LOG = true; //是否在log中显示http连接的详细信息 true显示 , false不显示 

	/**
	 * Milliseconds, used only when the config reports a connect timeout of 0; for example a config
	 * returning 0 gives 15000 ms for the pool wait, the connect and the read timeouts of the
	 * shared client.
	 */
	private static int DEFAULT_TIMEOUT = 15000;

	private static String TAG = MCHttpClient.class.getSimpleName();


	/**
	 * Names pool threads "AsyncTask #0", "AsyncTask #1" and so on; getAndIncrement returns the
	 * value before the increment, so numbering starts at 0.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private AtomicInteger mCount = new AtomicInteger();

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};
	/**
	 * With 20 core threads, a maximum of 128 and this queue of 10, the pool starts a new thread
	 * per task until 20 run, then queues up to 10, and only then grows past 20 threads. For
	 * example 25 tasks at once give 20 running and 5 waiting. Once 128 threads run and 10 wait,
	 * the next task is refused by the default handler with RejectedExecutionException. Threads
	 * above the core 20 end after 1 second idle.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue =
			new LinkedBlockingQueue<Runnable>(10);

	/**
	 * An {@link java.util.concurrent.Executor} that can be used to execute tasks in parallel.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(20, 128, 1l, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
	/**
	 * Synchronized so two pool threads can't both see null and build two clients. The config is
	 * read only on the first successful call; later calls return the same client whatever config
	 * they pass. If building throws, the Throwable is swallowed, null is returned and mHttpClient
	 * stays null, so the next call tries again.
	 */
	private static synchronized HttpClient getHttpClient(Context ctx, MCNetwokConfigInteface config, String userAgent) {
		HttpClient httpClient = null;
		try {
			if (mHttpClient == null) {
				HttpParams params = new BasicHttpParams();

				// Pool wait, connect and read timeouts all take the same value: the config's
				// timeout, or DEFAULT_TIMEOUT when it is 0.
				ConnManagerParams.setTimeout(params, (config.getHttpConnectTimeOut() == 0 ? DEFAULT_TIMEOUT: config.getHttpConnectTimeOut()));
				HttpConnectionParams.setConnectionTimeout(
						params, config.getHttpConnectTimeOut() == 0 ? DEFAULT_TIMEOUT
								: config.getHttpConnectTimeOut());
				HttpConnectionParams.setSoTimeout(params, config.getHttpConnectTimeOut() == 0 ? DEFAULT_TIMEOUT
						: config.getHttpConnectTimeOut());
				// Requests with a body send Expect: 100-continue and wait for the server's interim
				// reply before sending the body.
				HttpProtocolParams.setUseExpectContinue(params, true);
				// No check is made on a pooled connection before it is reused.
				HttpConnectionParams.setStaleCheckingEnabled(params, false);

				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

				// getResponseOfGetMethod turns redirects back on for its own request only, so this
				// applies to the SFP POST through the shared client.
				HttpClientParams.setRedirecting(params, false);	// 设置不进行http重定向，防止返回302后自动重新定向
				HttpConnectionParams.setTcpNoDelay(params, true);
				// 8192-byte socket buffer; TCP_NODELAY above sends small writes without waiting to
				// batch them.
				HttpConnectionParams.setSocketBufferSize(params, 8192);
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				// Plain http is registered on port 80 and https on 443 with the platform's default
				// SSL socket factory.
				schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

				schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443)); // 使用SSL端口443

				// The thread-safe manager lets the one shared client serve requests from several
				// pool threads at the same time.
				ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
				mHttpClient = new DefaultHttpClient(manager, params);

			}
			// Reached with the shared instance whether it was just built or already there.
			httpClient = mHttpClient;
		} catch (Throwable ex) {

		}
		// A null here makes the caller's first client.getParams() throw a NullPointerException;
		// under postSFP and get that is caught as a generic failure.
		return httpClient;
	}

	/**
	 * 从网络获取数据
	 * @param request
	 * @param config
	 * @param ctx
	 * @return
	 */
	private static String getResponseFromHttpClient(MCBaseRequest request,MCNetwokConfigInteface config, Context ctx) throws Exception {
		String response = "";
		HttpClient client = null;
		if(request.requestUrl.contains("soft")){
			client = new DefaultHttpClient();
		}else{
			client = new DefaultHttpClient();
		}

		try {
			SSLContext sslContext = SSLContext.getInstance("SSL");
			X509TrustManager tm = new X509TrustManager() {

				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return null;}};
					sslContext.init(null, new TrustManager[] { tm }, null);
					ClientConnectionManager ccm = client.getConnectionManager();
					SchemeRegistry sr = ccm.getSchemeRegistry();
					sr.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// These 30-second values apply to this call's own client only, not the shared one.
		int REQUEST_TIMEOUT = 30 * 1000;// 设置请求超时30秒
		int SO_TIMEOUT = 30 * 1000; // 设置等待数据超时30秒
		client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,SO_TIMEOUT); // 设置等待数据超时时间30秒钟根据业务调整
		// 设置连接超时和 Socket 超时
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);  // 请求超时
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// A URL that fails StringUtils.isNetUrl sends nothing and returns "", which post reports
		// as MC_RESULT_CODE_FAILURE.
		if (StringUtils.isNetUrl(request.requestUrl)) {
			HttpPost httpPost = new HttpPost(request.requestUrl);
			// Post运作传送变数必须用NameValuePair[]阵列储存,传参数 
			if (SharedPreferenceUtils.getData(ctx, "isXinHuaWang",false)) {
				// When the stored isXinHuaWang flag is true, fixed Const values replace the
				// config's login type and the stored token. The same login type goes out under
				// both "loginType" and "params.loginType", so the server can read either name.
				params.add(new BasicNameValuePair("loginType",Const.LOGIN_TYPE));
				params.add(new BasicNameValuePair("params.loginType",Const.LOGIN_TYPE));
				params.add(new BasicNameValuePair("unTyxlLoginToken",Const.UNTYXLLOGINTOKEN));
			} else {
				// The token is whatever MCSaveData holds under "learloginType", sent in its
				// toString form.
				String loginType = config.getLoginType(ctx);
				params.add(new BasicNameValuePair("loginType",loginType));
				params.add(new BasicNameValuePair("params.loginType",loginType));
				// 获取学习网登录状态信息
				Object learningInfo = MCSaveData.getUserInfo("learloginType", ctx);
				String learningInfoString = learningInfo.toString();
				params.add(new BasicNameValuePair("unTyxlLoginToken",
				learningInfoString));
			}

			// Caller parameters are appended after the fixed ones in the map's key order; a key
			// such as "loginType" is added as a second pair with the same name rather than
			// replacing the first, so both are sent.
			if (request.requestParams != null) {
				Set<String> keySet = request.requestParams.keySet();
				for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
					String key = iterator.next();
					if(request.requestParams.get(key)==null){   //如果项目入参中有值为null的要排除null  不放到要传的list里
						continue;
					}
					params.add(new BasicNameValuePair(key,request.requestParams.get(key)));
				}
			}

			// Here each file entry's name and value go out as a plain form field, a path string
			// and not the file's bytes; only getResponseFromHttpOfUpload reads the files.
			if(request.fileParams!=null&&request.fileParams.size()>0){ //如果有附件也要加到入参list里
				for (NameValuePair nameValuePair : request.fileParams) {
					params.add(new BasicNameValuePair(nameValuePair.getName(),nameValuePair.getValue()));
				}
			}


			//拼接入参
			StringUtils.printRequestInfo(request.requestUrl,params);
			// Form encoding in UTF-8; for example a value "a b&c" is sent as "a+b%26c".
			httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			//先判断是不是支付的网络请求url， 如果是的话，则不加cookie
			if(request.requestUrl.contains("/usesql/noLoginuserdef/mobileCommon_prepareForPay.action")){
				httpPost.addHeader("Cookie", null);
			}
			//先判断是不是登录的网络请求url，如果是的话登录，则不加原来的cookie信息值
			else if(request.requestUrl.contains("/mobile/login_mobileLogin.action")){
				//do nothing
			}else{
				// Two separate Cookie headers go out: the raw value of the last Set-Cookie saved
				// by saveCookies, and JSESSIONID_KEY=value read from user defaults.
				// Const.COOKIE_VALUE is static, so a login finishing on another pool thread
				// changes what later calls send.
				httpPost.addHeader("Cookie", Const.COOKIE_VALUE);
				httpPost.addHeader("Cookie", Const.JSESSIONID_KEY+"="+ MCUserDefaults.getUserDefaults(MoocApplication.getInstance(), Contants.USERINFO_FILE).getString(Const.JSESSIONID_KEY));
			}	
			// 发送请求并等待响应
			HttpResponse httpResponse = client.execute(httpPost);
             //打印返回头信息
			logHeaders(httpResponse);
			//获取头信息中的cookie值
			if(request.requestUrl.contains("login_mobileLogin.action")){
				// Only the login reply updates stored cookies; this test omits the "/mobile/"
				// prefix used by the header check above.
				saveCookies(httpResponse);
			 }


			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 读返回数据
				response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

			}
			// Releases the connection after the body has been read, and closes the per-call
			// client's kept-alive socket. If execute or the body read throws, the library has
			// already aborted the connection.
			httpPost.abort();
			client.getConnectionManager().shutdown();
		}
		// "" for a non-200 status or a non-network URL; the wrapper maps both to
		// MC_RESULT_CODE_FAILURE.
		return response;
	}

	/**
	 * 从网络获取数据
	 * @param request
	 * @param config
	 * @param ctx
	 * @return
	 */
	private static String getResponseFromHttpClient_Record(MCBaseRequest request,MCNetwokConfigInteface config, Context ctx) throws Exception {
		String response = "";
		HttpClient client = null;
			// Follows getResponseFromHttpClient step for step, with one client created
			// unconditionally and any failure of the SSL setup below dropped without a stack
			// trace.
			client = new DefaultHttpClient();

		try {
			SSLContext sslContext = SSLContext.getInstance("SSL");
			X509TrustManager tm = new X509TrustManager() {

				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return null;}};
					sslContext.init(null, new TrustManager[] { tm }, null);
					ClientConnectionManager ccm = client.getConnectionManager();
					SchemeRegistry sr = ccm.getSchemeRegistry();
					sr.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		} catch (Exception e) {
		}

		// 30-second timeouts on this call's own client.
		int REQUEST_TIMEOUT = 30 * 1000;// 设置请求超时30秒
		int SO_TIMEOUT = 30 * 1000; // 设置等待数据超时30秒
		client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,SO_TIMEOUT); // 设置等待数据超时时间30秒钟根据业务调整
		// 设置连接超时和 Socket 超时
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);  // 请求超时
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Without a network URL nothing is sent and "" comes back, which post_record reports as
		// failure.
		if (StringUtils.isNetUrl(request.requestUrl)) {
			HttpPost httpPost = new HttpPost(request.requestUrl);
			// Post运作传送变数必须用NameValuePair[]阵列储存,传参数 
			if (SharedPreferenceUtils.getData(ctx, "isXinHuaWang",false)) {
				params.add(new BasicNameValuePair("loginType",Const.LOGIN_TYPE));
				params.add(new BasicNameValuePair("params.loginType",Const.LOGIN_TYPE));
				params.add(new BasicNameValuePair("unTyxlLoginToken",Const.UNTYXLLOGINTOKEN));
			} else {
				String loginType = config.getLoginType(ctx);
				params.add(new BasicNameValuePair("loginType",loginType));
				params.add(new BasicNameValuePair("params.loginType",loginType));
				// 获取学习网登录状态信息
				Object learningInfo = MCSaveData.getUserInfo("learloginType", ctx);
				String learningInfoString = learningInfo.toString();
				params.add(new BasicNameValuePair("unTyxlLoginToken",
				learningInfoString));
			}

			// Caller parameters follow the fixed ones; null values are left out and repeated names
			// are sent as separate pairs.
			if (request.requestParams != null) {
				Set<String> keySet = request.requestParams.keySet();
				for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
					String key = iterator.next();
					if(request.requestParams.get(key)==null){   //如果项目入参中有值为null的要排除null  不放到要传的list里
						continue;
					}
					params.add(new BasicNameValuePair(key,request.requestParams.get(key)));
				}
			}

			// File entries are sent as name/path text fields, not as file contents.
			if(request.fileParams!=null&&request.fileParams.size()>0){ //如果有附件也要加到入参list里
				for (NameValuePair nameValuePair : request.fileParams) {
					params.add(new BasicNameValuePair(nameValuePair.getName(),nameValuePair.getValue()));
				}
			}


			//拼接入参
			StringUtils.printRequestInfo(request.requestUrl,params);
			httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			//先判断是不是支付的网络请求url， 如果是的话，则不加cookie
			if(request.requestUrl.contains("/usesql/noLoginuserdef/mobileCommon_prepareForPay.action")){
				httpPost.addHeader("Cookie", null);
			}
			//先判断是不是登录的网络请求url，如果是的话登录，则不加原来的cookie信息值
			else if(request.requestUrl.contains("/mobile/login_mobileLogin.action")){
				//do nothing
			}else{
				// Sends the last saved Set-Cookie value and the stored session id as two Cookie
				// headers.
				httpPost.addHeader("Cookie", Const.COOKIE_VALUE);
				httpPost.addHeader("Cookie", Const.JSESSIONID_KEY+"="+ MCUserDefaults.getUserDefaults(MoocApplication.getInstance(), Contants.USERINFO_FILE).getString(Const.JSESSIONID_KEY));
			}
			// 发送请求并等待响应
			HttpResponse httpResponse = client.execute(httpPost);
			//打印返回头信息
			logHeaders(httpResponse);
			//获取头信息中的cookie值
			if(request.requestUrl.contains("login_mobileLogin.action")){
				// Cookies are saved only for the login URL, before the status is checked, so a
				// non-200 login reply can still replace them.
				saveCookies(httpResponse);
			}


			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 读返回数据
				response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

			}
			// Each call owns its client, so shutting its manager after the body is read closes the
			// only connection this call opened.
			httpPost.abort();
			client.getConnectionManager().shutdown();
		}
		return response;
	}

	/**
	 * 从网络获取数据，仅仅用于登陆
	 * @param request
	 * @param config
	 * @param ctx
	 * @return
	 */
	private static String loginFromHttpClient(MCBaseRequest request,MCNetwokConfigInteface config, Context ctx) throws Exception {
		String response = "";
		HttpClient client = null;
			// Login uses a fresh client per call, like post, with shorter 15-second timeouts.
			client = new DefaultHttpClient();

		try {
			SSLContext sslContext = SSLContext.getInstance("SSL");
			X509TrustManager tm = new X509TrustManager() {

				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return null;}};
					sslContext.init(null, new TrustManager[] { tm }, null);
					ClientConnectionManager ccm = client.getConnectionManager();
					SchemeRegistry sr = ccm.getSchemeRegistry();
					sr.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		} catch (Exception e) {
		}

		// 设置连接超时和 Socket 超时
		int REQUEST_TIMEOUT = 15000;// 设置请求超时15秒
		int SO_TIMEOUT = 15000; // 设置等待数据超时15秒
		client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,SO_TIMEOUT); // 设置等待数据超时时间15秒钟根据业务调整
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);  // 请求超时

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// A non-network URL sends nothing; login then reports MC_RESULT_CODE_FAILURE for the empty
		// result.
		if (StringUtils.isNetUrl(request.requestUrl)) {
			HttpPost httpPost = new HttpPost(request.requestUrl);
			// Post运作传送变数必须用NameValuePair[]阵列储存,传参数 
			if (SharedPreferenceUtils.getData(ctx, "isXinHuaWang",false)) {
				params.add(new BasicNameValuePair("loginType",Const.LOGIN_TYPE));
				params.add(new BasicNameValuePair("params.loginType",Const.LOGIN_TYPE));
				params.add(new BasicNameValuePair("unTyxlLoginToken",Const.UNTYXLLOGINTOKEN));
			} else {
				String loginType = config.getLoginType(ctx);
				params.add(new BasicNameValuePair("loginType",loginType));
				params.add(new BasicNameValuePair("params.loginType",loginType));
				// 获取学习网登录状态信息
				Object learningInfo = MCSaveData.getUserInfo("learloginType", ctx);
				String learningInfoString = learningInfo.toString();
				params.add(new BasicNameValuePair("unTyxlLoginToken",
				learningInfoString));
			}

			if (request.requestParams != null) {
				Set<String> keySet = request.requestParams.keySet();
				for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
					String key = iterator.next();
					if(request.requestParams.get(key)==null){   //如果项目入参中有值为null的要排除null  不放到要传的list里
						continue;
					}
					params.add(new BasicNameValuePair(key,request.requestParams.get(key)));
				}
			}

			if(request.fileParams!=null&&request.fileParams.size()>0){ //如果有附件也要加到入参list里
				for (NameValuePair nameValuePair : request.fileParams) {
					params.add(new BasicNameValuePair(nameValuePair.getName(),nameValuePair.getValue()));
				}
			}


			//拼接入参
			StringUtils.printRequestInfo(request.requestUrl,params);
			httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			//登录请求通过Cookie头传入本地错误密码次数failNum
			if(request.requestUrl.contains("login_mobileLogin")){
				// Unlike post, no saved session cookie goes out; the only Cookie header carries
				// failNum with the count saveCookies last stored under Const.failNum.
				httpPost.addHeader("Cookie", "failNum="+ MCUserDefaults.getUserDefaults(MoocApplication.getInstance(), Contants.USERINFO_FILE).getString(Const.failNum));
			}
			// 发送请求并等待响应
			HttpResponse httpResponse = client.execute(httpPost);
			//打印返回头信息
			logHeaders(httpResponse);
			//获取头信息中的cookie值
			if(request.requestUrl.contains("login_mobileLogin.action")){
				// The login reply is where the session cookie, the Const.COOKIE_KEY value and
				// failNum are captured for later requests.
				saveCookies(httpResponse);
			}


			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 读返回数据
				response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

			}
			// The per-call client is shut down once the body has been read.
			httpPost.abort();
			client.getConnectionManager().shutdown();
		}
		return response;
	}
	/**
	 * Runs loginFromHttpClient on THREAD_POOL_EXECUTOR and reports to request.listener when the
	 * task finishes. The code is MC_RESULT_CODE_NETWORK_FAILURE on UnknownHostException,
	 * MC_RESULT_CODE_FAILURE on any other exception or an empty or null result, and
	 * MC_RESULT_CODE_SUCCESS otherwise. For example a 500 reply gives "" and so FAILURE with null
	 * data.
	 */
	public static void login(final MCBaseRequest request,final MCNetwokConfigInteface config, final Context context){
		if(HTTP_LOG){
			MCLog.e(TAG, "请求地址： "+ request.requestUrl);
		};
		MCAsyncTask asyncTask =new MCAsyncTask(new MCAsyncTaskInterface() {
			// Fields of this one callback instance: DoInBackground writes them and DoAfterExecute
			// reads them, so each login call has its own pair.
			public boolean isNetError =false;
			public String exception;

			@Override
			public String DoInBackground(MCAsyncTask task) {
				String result = null;
				try {
					result = loginFromHttpClient(request,config, context);
				} catch (UnknownHostException e) {
					e.printStackTrace();
					exception = e.getMessage();
					// Only a failed host lookup counts as a network failure; timeouts and refused
					// connections go to the generic branch below.
					isNetError =true;
				} catch(Exception e){
					e.printStackTrace();
					exception = e.getMessage();
				}
				return result;
			}

			@Override
			public void DoAfterExecute(String result) {
				if(HTTP_LOG){
					MCLog.e(TAG, "返回内容： "+ result);
				}

				// With no listener the result is only logged and then dropped.
				if(request.listener !=null){
					MCCommonResult.MCResultCode code = MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS;
					if(isNetError){
						code = MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE;
					}else if(TextUtils.isEmpty(result)){
						code = MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE;
					}
					// The exception message is the result's data, and it stays null when no
					// exception occurred.
					request.listener.onNetworkBackListener(MCCommonResult.resultWithData(code, exception), result);
				}
			}

			@Override
			public void onProgressUpdate(Integer values) {

			}

		});
		// Queued on the shared pool, so a burst of requests follows the pool's run, queue and
		// refuse order.
		asyncTask.executeOnExecutor(THREAD_POOL_EXECUTOR, 0);
	}
	/**
	 * Same flow and result codes as login, but sends through getResponseFromHttpClient with the
	 * stored cookies and 30-second timeouts.
	 */
	public static void post(final MCBaseRequest request,final MCNetwokConfigInteface config, final Context context){
		if(HTTP_LOG){
			MCLog.e(TAG, "请求地址： "+ request.requestUrl);
		};
		MCAsyncTask asyncTask =new MCAsyncTask(new MCAsyncTaskInterface() {
			// Per-call state shared between the background step and the completion step.
			public boolean isNetError =false;
			public String exception;

			@Override
			public String DoInBackground(MCAsyncTask task) {
				String result = null;
				try {
					result = getResponseFromHttpClient(request,config, context);
				} catch (UnknownHostException e) {
					e.printStackTrace();
					exception = e.getMessage();
					isNetError =true;
				} catch(Exception e){
					e.printStackTrace();
					exception = e.getMessage();
				}
				return result;
			}

			@Override
			public void DoAfterExecute(String result) {
				if(HTTP_LOG){
					MCLog.e(TAG, "返回内容： "+ result);
				}

				if(request.listener !=null){
					MCCommonResult.MCResultCode code = MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS;
					// UnknownHostException wins over an empty result; any other failure becomes
					// MC_RESULT_CODE_FAILURE.
					if(isNetError){
						code = MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE;
					}else if(TextUtils.isEmpty(result)){
						code = MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE;
					}
					request.listener.onNetworkBackListener(MCCommonResult.resultWithData(code, exception), result);
				}
			}

			@Override
			public void onProgressUpdate(Integer values) {

			}

		});
		asyncTask.executeOnExecutor(THREAD_POOL_EXECUTOR, 0);
	}
	/**
	 * Same flow and result codes as post, sending through getResponseFromHttpClient_Record.
	 */
	public static void post_record(final MCBaseRequest request,final MCNetwokConfigInteface config, final Context context){
		if(HTTP_LOG){
			MCLog.e(TAG, "请求地址： "+ request.requestUrl);
		};
		MCAsyncTask asyncTask =new MCAsyncTask(new MCAsyncTaskInterface() {
			public boolean isNetError =false;
			public String exception;

			@Override
			public String DoInBackground(MCAsyncTask task) {
				String result = null;
				try {
					result = getResponseFromHttpClient_Record(request,config, context);
				} catch (UnknownHostException e) {
					e.printStackTrace();
					exception = e.getMessage();
					isNetError =true;
				} catch(Exception e){
					e.printStackTrace();
					exception = e.getMessage();
				}
				return result;
			}

			@Override
			public void DoAfterExecute(String result) {
				if(HTTP_LOG){
					MCLog.e(TAG, "返回内容： "+ result);
				}

				if(request.listener !=null){
					MCCommonResult.MCResultCode code = MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS;
					// A DNS failure is reported as network failure, and everything else that
					// leaves no body as a plain failure.
					if(isNetError){
						code = MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE;
					}else if(TextUtils.isEmpty(result)){
						code = MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE;
					}
					request.listener.onNetworkBackListener(MCCommonResult.resultWithData(code, exception), result);
				}
			}

			@Override
			public void onProgressUpdate(Integer values) {

			}

		});
		asyncTask.executeOnExecutor(THREAD_POOL_EXECUTOR, 0);
	}

	/**
	 * 从网络获取数据
	 * @param token
	 * @param request
	 * @param config
	 * @param ctx
	 * @return
	 */
	private static String getResponseFromHttpClientSFP(String token, MCBaseRequest request,MCNetwokConfigInteface config, Context ctx) throws Exception {
		String response = "";
		// Uses the shared client, which is built from this config only if no call has built it
		// yet.
		HttpClient client = getHttpClient(ctx, config, getUserAgent(ctx));
		int REQUEST_TIMEOUT = 15000;// 设置请求超时15秒
		int SO_TIMEOUT = 15000; // 设置等待数据超时15秒
		// These timeouts are written to the shared client's params, the same 15000 ms it is built
		// with when the config gives 0.
		client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,SO_TIMEOUT); // 设置等待数据超时时间15秒钟根据业务调整
		// 设置连接超时和 Socket 超时
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);  // 请求超时
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (StringUtils.isNetUrl(request.requestUrl)) {
			HttpPost httpPost = new HttpPost(request.requestUrl);
			// Post运作传送变数必须用NameValuePair[]阵列储存,传参数 
			String loginType = config.getLoginType(ctx);
			params.add(new BasicNameValuePair("loginType",loginType));
			params.add(new BasicNameValuePair("params.loginType",loginType));

			// 获取学习网登录状态信息
			Object learningInfo = MCSaveData.getUserInfo("learloginType", ctx);
			String learningInfoString = learningInfo.toString();

			params.add(new BasicNameValuePair("unTyxlLoginToken",
			learningInfoString));

			// Non-null caller parameters follow the fixed ones in the map's key order.
			if (request.requestParams != null) {
				Set<String> keySet = request.requestParams.keySet();
				for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
					String key = iterator.next();
					if(request.requestParams.get(key)==null){   //如果项目入参中有值为null的要排除null  不放到要传的list里
						continue;
					}
					params.add(new BasicNameValuePair(key,request.requestParams.get(key)));
				}
			}

			// File entries go out as name/path text fields.
			if(request.fileParams!=null&&request.fileParams.size()>0){ //如果有附件也要加到入参list里
				for (NameValuePair nameValuePair : request.fileParams) {
					params.add(new BasicNameValuePair(nameValuePair.getName(),nameValuePair.getValue()));
				}
			}

			StringUtils.printRequestInfo(request.requestUrl,params);
			httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			// Authenticates with the caller's token header; no cookies are attached and the
			// reply's cookies are not saved.
			httpPost.addHeader("token", token);
			// 发送请求并等待响应
			HttpResponse httpResponse = client.execute(httpPost);

			//打印返回头信息
			logHeaders(httpResponse);

			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 读返回数据
				response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

			}
			// Only the request is aborted; the shared client's manager stays open because later
			// SFP and GET calls reuse it.
			httpPost.abort();
		}
		return response;
	}

	/**
	 * 从网络获取数据
	 * @param request
	 * @param config
	 * @param ctx
	 * @return
	 */
	public static String getResponseOfGetMethod(MCBaseRequest request,MCNetwokConfigInteface config, Context ctx) throws Exception {
		// Math.random() is in [0,1), so randomParam is 1 to 5. The URL therefore differs between
		// calls. A requestUrl that already has a query string gets it as one more parameter.
		int randomParam = (int)(Math.random() * 5 + 1);
		// Shares the pooled client; the 3-second timeouts below are set on the request, not on the
		// client.
		HttpClient client = getHttpClient(ctx, config, getUserAgent(ctx));	
		int REQUEST_TIMEOUT = 3000;// 设置请求超时3秒
		int SO_TIMEOUT = 3000; // 设置等待数据超时3秒
		HttpGet httpGet = new HttpGet(request.requestUrl + (request.requestUrl.contains("?") ? "&a=" : "?a=") + randomParam); 
		httpGet.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,SO_TIMEOUT); // 设置等待数据超时时间3秒钟根据业务调整
		// 设置连接超时和 Socket 超时
		httpGet.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);  // 请求超时
		// This and the timeouts above are written to this request's params, over those of the
		// shared client, which other requests keep as they are.
		httpGet.getParams().setParameter(ClientPNames.HANDLE_REDIRECTS, true); //设置是否自动重定向
		// 发送请求
		HttpResponse httpResponse = client.execute(httpGet);

		//打印返回头信息
		logHeaders(httpResponse);

		String response = "";
		// Every non-200 status yields ""; only 302 is printed, and it reaches here only when a
		// redirect is not followed.
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		// 若状态码为200 ok
		if (statusCode == 200) {
			// 读返回数据
			response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} else if(statusCode == 302){
			System.out.println("请求返回状态不是200："+statusCode);
		}

		// Releases the shared client's connection; exceptions from execute or the body read
		// propagate to the caller instead.
		httpGet.abort();
		return response;

	}

	/**
	 * Builds a string such as "mukewang/<versionName> (Android <release>; <brand> <model>
	 * Build/<id>),Network WIFI" from the package info, Build fields and the current connection
	 * type.
	 */
	private static String getUserAgent(Context ctx) {

		PackageInfo info = null;
		PackageManager manager = ctx.getPackageManager();
		try {
			// Flags 0 ask for no extra package details; only versionName is read later.
			info = manager.getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A Wi-Fi link that is still connecting already counts as connected.
		boolean isWifiConnect = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		NetworkInfo dataInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isDataConnect =false;
		if(dataInfo!=null){
			isDataConnect = dataInfo.isConnectedOrConnecting();
		}
		MCNetworkDefine.MCNetworkStatus currentNetworkStatus = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE;
		// Wi-Fi takes precedence when both Wi-Fi and mobile data are up.
		if (isWifiConnect) {
			currentNetworkStatus = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WIFI;
		}
		else if (isDataConnect) {
			currentNetworkStatus = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
		}
		// The "Unkonw" literal remains when neither Wi-Fi nor mobile data is connected or
		// connecting.
		String network = "Unkonw";
		if (currentNetworkStatus == MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN) {
			network = "2G/3G";
		}
		else if (currentNetworkStatus == MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WIFI) {
			network = "WIFI";
		}

		StringBuilder sb = new StringBuilder();
		sb.append("mukewang");
		sb.append("/"+info.versionName);
		//Android 4.4W; GT-I9300 Build/KOT49H
		sb.append(" (Android "+Build.VERSION.RELEASE+";"+" "+Build.BRAND+" "+Build.MODEL);
		sb.append(" Build/"+Build.ID+")");
		sb.append(",Network "+network);		
		return sb.toString();
	}

	//打印返回头信息
	private static void logHeaders(HttpResponse httpResponse){
		// Logs every response header at info level; Set-Cookie values are masked as "***" but
		// header names always appear.
		Header[] allHeaders = httpResponse.getAllHeaders();
		for(Header mHeader : allHeaders){
			// cookie中含会话信息，不打印其值
			if("Set-Cookie".equalsIgnoreCase(mHeader.getName())){
				MCLog.i(TAG,mHeader.getName()+":***");
				continue;
			}
			MCLog.i(TAG,mHeader.getName()+":"+mHeader.getValue());
		}
	}

	/**
	 * 保存cookies
	 */
	public static void saveCookies(HttpResponse resp) {
		// For each Set-Cookie header, the whole value overwrites Const.COOKIE_VALUE and is
		// persisted under Contants.COOKIES, so with several headers only the last one's value
		// remains. Each value is then split on ";" and a pair is stored under its own key only
		// when that key equals Const.COOKIE_KEY, Const.JSESSIONID_KEY or Const.failNum and its
		// value is non-empty.
		Header [] headerCookie = resp.getHeaders("Set-Cookie");
		if(headerCookie ==null){
			return;
		}
		for (int i = 0; i < headerCookie.length; i++) {
			String cookieInfo = headerCookie[i].getValue();
			Const.COOKIE_VALUE =cookieInfo;
			//先保存cookie以便于其它请求使用
			MCUserDefaults.getUserDefaults(MoocApplication.getInstance(), Contants.USERINFO_FILE).putString(Contants.COOKIES,Const.COOKIE_VALUE);
			
			// For example "k=v; Path=/; HttpOnly" splits into "k=v", " Path=/" and " HttpOnly";
			// the third is skipped, the second's key is " Path" with its leading space and matches
			// none of the three keys, and "k" is stored only if it equals one of them.
			String [] cookievalues = cookieInfo.split(";");
			for (int j = 0; j < cookievalues.length; j++) {
				if(cookievalues[j].contains("HttpOnly") || cookievalues[j].contains("Secure")){
					continue;
				}
				//保存cookie的key值
				String key = cookievalues[j].substring(0,cookievalues[j].indexOf("="));
				//保存cookie的value值
				String value = cookievalues[j].substring(cookievalues[j].indexOf("=")+1);
				// An empty value such as "failNum=" is skipped, so the previously stored value
				// stays.
				if(Const.COOKIE_KEY.equals(key)||Const.JSESSIONID_KEY.equals(key)|| Const.failNum.equals(key)){
					if(!TextUtils.isEmpty(value)){
						MCUserDefaults.getUserDefaults(MoocApplication.getInstance(), Contants.USERINFO_FILE).putString(key,value);
					}					
				}
			}
		}
	}
	/**
	 * Sends files and fields as one multipart POST on a fresh client with 8-second timeouts. It
	 * returns the body for 200, throws for any other status and returns "" for a non-network URL;
	 * upload turns the latter two into failures.
	 */
	public static String getResponseFromHttpOfUpload(MCBaseRequest request,MCNetwokConfigInteface config,Context ctx) throws Exception{
		DefaultHttpClient client = new DefaultHttpClient();
		int REQUEST_TIMEOUT = 8000;// 设置请求超时8秒
		int SO_TIMEOUT = 8000; // 设置等待数据超时8秒
		client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,SO_TIMEOUT); // 设置等待数据超时时间8秒钟根据业务调整
		// 设置连接超时和 Socket 超时		 
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);  // 请求超时
		//build multipart entity
		@SuppressWarnings("deprecation")
		MultipartEntity reqEntity=new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		if(request.fileParams!=null){
			// Here each file entry's value is a file path; its bytes are read when the entity is
			// written during execute, so a file removed before then fails the request.
			for (NameValuePair fileparam : request.fileParams) {
				String filePath = fileparam.getValue();
				FileBody cbFileBody=new FileBody(new File(filePath));
				reqEntity.addPart(fileparam.getName(),cbFileBody);
			}
		}
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (StringUtils.isNetUrl(request.requestUrl)) {		
			String loginType =config.getLoginType(ctx);
			params.add(new BasicNameValuePair("loginType",loginType));
			params.add(new BasicNameValuePair("params.loginType",loginType));
			// The token parameters, including this one, are appended in order.
			params.add(new BasicNameValuePair("token",loginType));
			
			// 获取学习网登录状态信息
			Object learningInfo = MCSaveData.getUserInfo("learloginType", ctx);
			String learningInfoString = learningInfo.toString();

			params.add(new BasicNameValuePair("unTyxlLoginToken",
			learningInfoString));

			HttpPost httpRequest = new HttpPost(request.requestUrl); 
			// Two parts named "token" are sent: the one above with the login type, and this one
			// with config.getToken for the URL.
			params.add(new BasicNameValuePair("token",config.getToken(ctx,request.requestUrl)));
			Set<String> keySet = request.requestParams.keySet();
			for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
				String key = iterator.next();
				if(request.requestParams.get(key)==null){   //如果项目入参中有值为null的要排除null  不放到要传的list里
					continue;
				}
				params.add(new BasicNameValuePair(key,request.requestParams.get(key)));
			}

			// Every text pair becomes a text part after the file parts, keeping list order and
			// duplicates.
			for (NameValuePair param : params) { 
				StringBody sb=new StringBody(param.getValue());
				reqEntity.addPart(param.getName(), sb);
			}
			httpRequest.setEntity(reqEntity);

			httpRequest.addHeader("Cookie", Const.COOKIE_VALUE);
			// The session id is read under the literal key "JSESSIONID" and sent after the saved
			// raw cookie as a second Cookie header.
			httpRequest.addHeader("Cookie", Const.JSESSIONID_KEY+"="+ MCUserDefaults.getUserDefaults(MoocApplication.getInstance(), Contants.USERINFO_FILE).getString("JSESSIONID"));
			HttpResponse httpResponse = client.execute(httpRequest);  
			int statusCode = httpResponse.getStatusLine().getStatusCode();  
			// For example a 413 reply shuts the client down and throws with message "服务器错误413",
			// which upload passes to the listener as failure data.
			if(statusCode!=200){  
				client.getConnectionManager().shutdown();
				throw new RuntimeException("服务器错误"+statusCode);
			}  
			String responseBody = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
			// The body is read before shutdown; closing the manager first would cut the stream.
			client.getConnectionManager().shutdown();
			return responseBody;
		}
		// Nothing is sent; upload reports the empty result as failure.
		return "";
	}

	/**
	 * Same flow and result codes as post, but sends through the shared client with the caller's
	 * token header instead of cookies.
	 */
	public static void postSFP(final String token,final MCBaseRequest request,final MCNetwokConfigInteface config, final Context context){
		if(HTTP_LOG){
			MCLog.e(TAG, "请求地址： "+ request.requestUrl);
		};
		MCAsyncTask asyncTask =new MCAsyncTask(new MCAsyncTaskInterface() {
			public boolean isNetError =false;
			public String exception;

			@Override
			public String DoInBackground(MCAsyncTask task) {
				String result = null;
				try {
					// The token is captured by the callback and added as the "token" header.
					result = getResponseFromHttpClientSFP(token, request,config, context);
				} catch (UnknownHostException e) {
					e.printStackTrace();
					exception = e.getMessage();
					isNetError =true;
				} catch(Exception e){
					e.printStackTrace();
					exception = e.getMessage();
				}
				return result;
			}

			@Override
			public void DoAfterExecute(String result) {
				if(HTTP_LOG){
					MCLog.e(TAG, "返回内容： "+ result);
				}

				if(request.listener !=null){
					MCCommonResult.MCResultCode code = MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS;
					if(isNetError){
						code = MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE;
					}else if(TextUtils.isEmpty(result)){
						code = MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE;
					}
					request.listener.onNetworkBackListener(MCCommonResult.resultWithData(code, exception), result);
				}
			}

			@Override
			public void onProgressUpdate(Integer values) {

			}

		});
		asyncTask.executeOnExecutor(THREAD_POOL_EXECUTOR, 0);
	}

	/***
	 *Method: get
	 *Description: get请求网络数据， 返回的结果不经过handle的解析
	 */
	public static void get(final MCBaseRequest request,final MCNetwokConfigInteface config, final Context context){
		// Logs at debug level, unlike the POST entry points.
		if(HTTP_LOG){
			MCLog.d(TAG, "请求地址： "+ request.requestUrl);
		};
		MCAsyncTask asyncTask =new MCAsyncTask(new MCAsyncTaskInterface() {
			// Holds the body across the retry; it stays null if both attempts throw.
			String result ;
			public String exception;

			@Override
			public String DoInBackground(MCAsyncTask task) {
				try {
					result= getResponseOfGetMethod(request, config, context);
				} catch (Exception e) {
					//2次调用来获取数据
					try {
						// Only an exception is retried, at most once; a non-200 reply returns ""
						// and is not retried. The second attempt's message is the one reported.
						result= getResponseOfGetMethod(request,config, context);
					} catch (Exception e1) {
						e1.printStackTrace();
						exception =e1.getMessage();
					}
				}
				// The body goes through html2Str before it reaches DoAfterExecute.
				return html2Str(result);
			}

			@Override
			public void DoAfterExecute(String result) {
				if(HTTP_LOG){
					MCLog.d(TAG, "返回数据： " + result);
				}

				if(request.listener !=null){
					// Success passes the converted body as both the result data and the second
					// argument.
					if(result !=null && !result.isEmpty()){
						//返回的结果不再经过handle
						request.listener.onNetworkBackListener(
								MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, result), 
								result);
					}else{
						// On failure the listener receives the exception message, possibly null,
						// in place of a body, as both data and second argument.
						request.listener.onNetworkBackListener(
								MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, exception), 
								exception);
					}
				}
			}

			@Override
			public void onProgressUpdate(Integer values) {

			}

		});
		asyncTask.executeOnExecutor(THREAD_POOL_EXECUTOR, 0);

	}

	/***
	 *Method: upload
	 *Description: 上传文件
	 */
	public static void upload(final MCBaseRequest request,final MCNetwokConfigInteface config, final Context context){
		// Logs the upload address at debug level when HTTP_LOG is set.
		if(HTTP_LOG){
			MCLog.d(TAG, "上传文件请求地址： "+ request.requestUrl);
		};
		MCAsyncTask asyncTask =new MCAsyncTask(new MCAsyncTaskInterface() {
			String result ;
			public String exception;

			@Override
			public String DoInBackground(MCAsyncTask task) {
				try {
					// No retry; any exception, including the RuntimeException thrown for a non-200
					// status, leaves result null and keeps only its message.
					result= getResponseFromHttpOfUpload(request,config, context);
				} catch (Exception e) {
					exception =e.getMessage();
				}
				// As with get, the body is converted by html2Str before delivery.
				return html2Str(result);
			}

			@Override
			public void DoAfterExecute(String result) {
				if(HTTP_LOG){
					MCLog.d(TAG, "上传文件返回数据： " + result);
				}

				if(request.listener !=null){
					// A non-empty converted body is success; otherwise the stored message, null
					// when the URL was not a network URL, is the failure data.
					if(result !=null && !result.isEmpty()){
						//返回的结果不再经过handle
						request.listener.onNetworkBackListener(
								MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, result), 
								result);
					}else{
						request.listener.onNetworkBackListener(
								MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, exception), 
								exception);
					}
				}
			}

			@Override
			public void onProgressUpdate(Integer values) {

			}

		});
		// Runs on the same shared pool as the other requests.
		asyncTask.executeOnExecutor(THREAD_POOL_EXECUTOR, 0);

	}
	/**
	 * Applied only to get and upload results, so their listeners receive the converted text while
	 * the POST listeners receive the raw body.
	 */
	private static String html2Str(String inputString) {
		return StringUtils.htmlStrToTextStr(inputString);
	}
}
