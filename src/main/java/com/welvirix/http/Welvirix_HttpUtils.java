package com.welvirix.http;

import android.net.Uri;
import android.util.Log;

import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Builds the shared HTTP client and the request URIs.
 */
public final class Welvirix_HttpUtils {
	/**
	 * in seconds, the wait until a connection is established
	 * **/
	private static int CONNECTION_TIMEOUT = 2;
	/**
	 * in seconds, the wait for the data of a connection
	 * **/
	private static int READ_TIMEOUT = 10;
	
	/**
	 * Base Welvirix's API url tag
	 * **/
	protected static final String gpcBASETAG = "/base";
	/**
	 * Welvirix's application url component
	 * **/
	protected static final String gpcAPPTAG = "/app";
	/**
	 * Welvirix's information url component
	 * **/
	protected static final String gpcINFOTAG = "/info";
	/**
	 * Welvirix's API version url component
	 * **/
	protected static final String gpcAPITAG = "/v1";
	
	/**
	 * Welvirix's API status url component
	 * **/
	protected static final String gpcSTATUSTAG = "/status";

	/**
	 * Serves http on 80 and https on 443, with redirects followed. ThreadSafeClientConnManager
	 * lets the single static client in Welvirix_Http serve concurrent calls.
	 */
	public static final DefaultHttpClient createHttpClient()
	{
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		HttpParams params = createHttpParams();
		HttpClientParams.setRedirecting(params, true);
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

		return new DefaultHttpClient(cm, params);
	}

	/**
	 * Timeouts are stored in seconds and converted here: a 2 s connect becomes 2000 ms, a 10 s
	 * read becomes 10000 ms.
	 */
	private static final HttpParams createHttpParams()
	{
		HttpParams params = new BasicHttpParams();

		// Saves a check per request. Welvirix_Http.executeHttpRequest closes expired and idle
		// connections instead.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);

		// the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(params, Welvirix_HttpUtils.CONNECTION_TIMEOUT*1000);

		// the timeout in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(params, Welvirix_HttpUtils.READ_TIMEOUT*1000);

		HttpConnectionParams.setSocketBufferSize(params, 8192);

		return params;
	}
	
	/**
	 * Use to create an URI containing the HashMap of parameters given.
	 * **/
	public static String generateUriWithParams(String urlComponent, HashMap<String,String> params){
		// On any exception, including null params, this returns the empty string instead of
		// throwing.
		String serverUrl = "";
		try{
			//Creating URI
			serverUrl = Welvirix_Constants.getServerUrl();
			Uri.Builder uriBuilder = Uri.parse(serverUrl).buildUpon();
			// Replaces any path already on the server URL rather than appending to it.
			uriBuilder.path(urlComponent);
			String key;
			// HashMap order is unspecified, so query parameter order can differ between calls.
			for(Iterator<String> it = params.keySet().iterator(); it.hasNext();){
				key = it.next();
				// Uri.Builder percent-encodes both the key and the value.
				uriBuilder.appendQueryParameter(key, params.get(key));
			}
			Uri uri = uriBuilder.build();
			if(Welvirix_Constants.isDEBUG())
				Log.d(Welvirix_Http.class.toString(), "Creating HttpRequest with uri " + uri.toString());
			return uri.toString();
		} catch (Exception e) {
			if(Welvirix_Constants.isDEBUG())
				e.printStackTrace();
			return "";
		}
	}


}
