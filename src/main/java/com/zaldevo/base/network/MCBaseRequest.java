package com.zaldevo.base.network;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * One request to the site: the URL, the form fields, extra name/value pairs and the listener
 * that gets the reply.
 */
public class MCBaseRequest {
	public String requestUrl;// 请求地址
	public Map<String, String> requestParams;// 请求参数
	/**
	 * Sent as plain form fields by the POST paths; for upload each value is the local path of a
	 * file sent under that name.
	 */
	public List<NameValuePair> fileParams;
	public MCNetworkBackListener listener;// 请求返回监听
}
