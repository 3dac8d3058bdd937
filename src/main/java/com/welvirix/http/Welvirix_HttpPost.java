/*
 * Builds a POST to the server URL with the given path and query parameters, adds the shared
 * headers, and sets the string body as its entity. It then runs the request through the same
 * execute-and-check path as Welvirix_HttpGet, returning the body of a 200 Welvirix reply.
 */
package com.welvirix.http;

import android.util.Log;

import com.welvirix.api.get.Welvirix_GetCall;
import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.utils.Welvirix_Constants;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import lombok.SneakyThrows;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public final class Welvirix_HttpPost {
	@SneakyThrows
	private static HttpPost createHttpPostRequest(String path, String httpBody, HashMap<String,String> params) {
		if(Welvirix_Constants.isDEBUG())
			Log.d(Welvirix_Http.class.toString(), "Creating HttpPost with body " + httpBody);
		HttpPost httpPost = new HttpPost(Welvirix_HttpUtils.generateUriWithParams(path, params));
		Welvirix_Http.setHttpRequestHeaders(httpPost);
		try {
			httpPost.setEntity(new StringEntity(httpBody));
		} catch (UnsupportedEncodingException e) {
			// An encoding failure while building the entity is rethrown as a formatting error,
			// which @SneakyThrows lets through undeclared.
			throw new Welvirix_ResponseFormatingErrorException("Welvirix response formating error: " + e.getMessage(), e.getStackTrace());
		}
		return httpPost;
	}

	public static String doHttpPost(String path, String httpBody, HashMap<String,String> params, Welvirix_GetCall.Format format) throws Welvirix_HostNotReachableException {
		return Welvirix_Http.checkResponse(Welvirix_Http.executeHttpRequest(createHttpPostRequest(path, httpBody, params)), format);
	}
}
