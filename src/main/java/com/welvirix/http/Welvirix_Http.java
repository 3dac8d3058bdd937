/*
 * Sends each request through one shared DefaultHttpClient built when the class loads, then checks
 * the reply in three steps. checkResponse accepts only replies carrying the X-Platform marker.
 * checkResponseContent reads the body and, unless the format is HTML, takes errorType and msgs
 * from its meta object. checkResponseStatusCode returns the body on 200 and throws with those
 * details otherwise. setHttpRequestHeaders must be applied before executeHttpRequest. The helpers
 * are package-private, so only classes in this package, such as the GET and POST wrappers, can
 * call them.
 */
package com.welvirix.http;

import android.util.Log;

import com.welvirix.api.get.Welvirix_GetCall;
import com.welvirix.error.Welvirix_BadRequestException;
import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.infoManagement.Welvirix_InfoTracker;
import com.welvirix.utils.Welvirix_Constants;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared HTTP plumbing: one process-wide client, common request headers, and checks that turn
 * every outcome except a 200 from Welvirix into an exception.
 */
public final class Welvirix_Http {
	/**
	 * Assigned once in the static initializer below; the thread-safe connection manager set up by
	 * createHttpClient lets concurrent calls share it.
	 */
	static DefaultHttpClient gpcHttpClient;
	
	static {
		Welvirix_Http.gpcHttpClient = Welvirix_HttpUtils.createHttpClient();
	}
	
	@SneakyThrows
	static HttpResponse executeHttpRequest(HttpRequestBase httpRequestBase) {
		if(Welvirix_Constants.isDEBUG())
			Log.d(Welvirix_Http.class.toString(), "executing HttpRequest for: " + httpRequestBase.getURI().toString());

		try{
			// Stale checking is turned off in createHttpParams, so expired connections and those
			// idle for over 30 seconds are closed here, before every execute, rather than being
			// handed out dead.
			Welvirix_Http.gpcHttpClient.getConnectionManager().closeExpiredConnections();
			Welvirix_Http.gpcHttpClient.getConnectionManager().closeIdleConnections(30, TimeUnit.SECONDS);
			return Welvirix_Http.gpcHttpClient.execute(httpRequestBase);
		} catch (Exception e) {
			if(Welvirix_Constants.isDEBUG())
				e.printStackTrace();
			// Abort ends the request and its connection so the shared client is not left holding
			// it. Every failure, whether timeout, lookup or I/O, becomes the same HostNotReachable
			// exception, and the original one is printed only in debug mode.
			httpRequestBase.abort();
			throw new Welvirix_HostNotReachableException("Request failure: Not posible to reach the Welvirix's API.", null);
		}
	}
	
	static void setHttpRequestHeaders(HttpRequestBase httpRequest) {
		httpRequest.setHeader("Accept", "application/json");
		// Gives "<client version> (<platform>; <os>; <model>)".
		httpRequest.setHeader("User-Agent", Welvirix_Constants.getClientVersion() + " (" + Welvirix_InfoTracker.getDevicePlatform() + "; " + Welvirix_InfoTracker.getDeviceOS() + "; " + Welvirix_InfoTracker.getDeviceModel() + ")");
		httpRequest.setHeader("Content-Type", "application/json");
		// Example: the default locale "en_US" is sent as "en-US".
		httpRequest.setHeader("Lang", Locale.getDefault().toString().replaceAll("_", "-"));

		if(Welvirix_Constants.isDEBUG()){
			Log.d(Welvirix_Http.class.toString(), "Adding headers to the call.");
			for(Header h:httpRequest.getAllHeaders())
				Log.d(Welvirix_Http.class.toString(), "Header name: "+h.getName()+" with value: "+h.getValue());
		}
	}
	
	@SneakyThrows
	static String checkResponseContent(HttpResponse response, Welvirix_GetCall.Format format) {
		try {
			int httpResponseCode = response.getStatusLine().getStatusCode();
			// The body is read once here, which consumes the entity stream, so the string is
			// passed on instead of the entity.
			String responseContent = EntityUtils.toString(response.getEntity());
			JSONObject meta = null;
			// Empty defaults keep the error text well formed when meta lacks these keys or the
			// format is HTML.
			String errorType = "";
			String msgs = "";
			// For every non-HTML format the body must be a JSON object with a "meta" object, even
			// on a 200. Otherwise a JSONException becomes a BadRequest before the status code is
			// ever checked.
			if(format != Welvirix_GetCall.Format.HTML){
				JSONObject jobj = new JSONObject(responseContent);
				meta = jobj.getJSONObject("meta");
				if(meta.has("errorType"))
					errorType = meta.getString("errorType");
				if(meta.has("msgs"))
					msgs = meta.getString("msgs");
			}
			return Welvirix_Http.checkResponseStatusCode(httpResponseCode, responseContent, response, errorType, msgs);
		}
		catch (ParseException e) {
			throw new Welvirix_BadRequestException("Request content parsing problem: " + e.getMessage(), e.getStackTrace());
		}
		catch (IOException e) {
			throw new Welvirix_BadRequestException("Request content IO problem: " + e.getMessage(), e.getStackTrace());
		} 
		catch (JSONException e) {
			throw new Welvirix_BadRequestException("Request content parsing problem: " + e.getMessage(), e.getStackTrace());
		}
	}
	
	@SneakyThrows
	static String checkResponseStatusCode(int httpResponseCode, String responseContent, HttpResponse response, String errorType, String msgs) {
		// Only 200 returns. Example: a 403 with errorType "E" and msgs "M" falls to default and
		// throws "Request code 403: E [M]".
		switch (httpResponseCode) {
		case HttpStatus.SC_OK:
			return responseContent;
			
		case HttpStatus.SC_UNAUTHORIZED:
			if(Welvirix_Constants.isDEBUG())
				Log.d(Welvirix_Http.class.toString(), "HTTP Code: 401");
			throw new Welvirix_BadRequestException("Request code 401: " + errorType + " [" + msgs + "]", null);
		
		case HttpStatus.SC_BAD_REQUEST:
			if(Welvirix_Constants.isDEBUG())
				Log.d(Welvirix_Http.class.toString(), "HTTP Code: 400");
			throw new Welvirix_BadRequestException("Request code 400: " + errorType + " [" + msgs + "]", null);
		
		case HttpStatus.SC_NOT_FOUND:
			if(Welvirix_Constants.isDEBUG())
				Log.d(Welvirix_Http.class.toString(), "HTTP Code: 404");
			throw new Welvirix_BadRequestException("Request code 404: " + errorType + " [" + msgs + "]", null);
		
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			if(Welvirix_Constants.isDEBUG())
				Log.d(Welvirix_Http.class.toString(), "HTTP Code: 500");
			throw new Welvirix_BadRequestException("Request code 500: " + errorType + " [" + msgs + "]", null);

		// response is used here only to log its full status line.
		default:
			if(Welvirix_Constants.isDEBUG())
				Log.d(Welvirix_Http.class.toString(), "Default case for status code reached: " + response.getStatusLine().toString());
			throw new Welvirix_BadRequestException("Request code " + httpResponseCode + ": " + errorType + " [" + msgs + "]", null);
		}
	}
	
	/**
	 * A response counts as Welvirix's only if its X-Platform header equals "welvirix" exactly,
	 * case included. A null response, a missing header or any other value is reported as an
	 * unreachable host, so replies from other servers never reach content parsing.
	 */
	@SneakyThrows
	static String checkResponse(HttpResponse response, Welvirix_GetCall.Format format) {
		if(Welvirix_Constants.isDEBUG())
			Log.d(Welvirix_Http.class.toString(), "Response received: " + response);

		if(response == null){
			if(Welvirix_Constants.isDEBUG())
				Log.d(Welvirix_Http.class.toString(), "The response is null");
			throw new Welvirix_HostNotReachableException("Request failure: Not posible to reach the Welvirix's API.", null);
		}
		else {
			// Without braces the for loop is the if's body, so headers are logged only in debug
			// mode.
			if(Welvirix_Constants.isDEBUG())
			for(Header h:response.getAllHeaders())
				Log.d(Welvirix_Http.class.toString(), "Response header: " + h.toString());
			// If several X-Platform headers exist, only the first is checked.
			Header xPlatform = response.getFirstHeader("X-Platform");
			if(xPlatform != null){
				if(xPlatform.getValue().compareTo("welvirix") == 0){
					if(Welvirix_Constants.isDEBUG())
						Log.d(Welvirix_Http.class.toString(), "The source of the response is Welvirix");
					return Welvirix_Http.checkResponseContent(response, format);
				}
				else {
					if(Welvirix_Constants.isDEBUG())
						Log.d(Welvirix_Http.class.toString(), "The source of the response is not Welvirix");
					throw new Welvirix_HostNotReachableException("Request failure: Not posible to reach the Welvirix's API.", null);
				}
			}
			else {
				if(Welvirix_Constants.isDEBUG())
					Log.d(Welvirix_Http.class.toString(), "The source of the response is not Welvirix");
				throw new Welvirix_HostNotReachableException("Request failure: Not posible to reach the Welvirix's API.", null);
			}
		}
	}
}
