package com.welvirix.http;

import com.welvirix.api.get.Welvirix_GetCall;

import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;

/**
 * GET counterpart of Welvirix_HttpPost.
 */
public final class Welvirix_HttpGet {
	private static HttpGet createHttpGetRequest(String path, HashMap<String,String> params) {
		HttpGet httpGet = new HttpGet(Welvirix_HttpUtils.generateUriWithParams(path, params));
		Welvirix_Http.setHttpRequestHeaders(httpGet);
		return httpGet;
	}
	
	/**
	 * Returns the body of a 200 Welvirix response. Any other outcome throws from the shared
	 * checks.
	 */
	public static String doHttpGet(String path, HashMap<String,String> params, Welvirix_GetCall.Format format) {
		return Welvirix_Http.checkResponse(Welvirix_Http.executeHttpRequest(Welvirix_HttpGet.createHttpGetRequest(path, params)), format);
	}
}
