/*
 * Loads leaderboard HTML into the host activity's web view. A background task fetches it from the
 * server by leaderboard id, or by schema when the id is -1. The result is shown with the server
 * URL as base and stored in shared preferences. If the service is inactive or the call throws, the
 * stored copy is shown instead, or a bundled error page when nothing is stored. The WebViewClient
 * sends links without gpcview=inapp to an external activity. When a later page start reports the
 * bundled asset folder URL, it steps back and reruns the last fetch. The flags firstLoad and
 * localLoad are shared by the task, the client callbacks and the loader.
 */
package com.welvirix.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvirix.api.get.Welvirix_GetCall.Format;
import com.welvirix.api.get.Welvirix_GetHierarchyLeaderboardByIdCall;
import com.welvirix.api.get.Welvirix_GetNearestLeaderboardByIdCall;
import com.welvirix.error.Welvirix_NotInitializationException;
import com.welvirix.service.Welvirix_UnityJavaFacade;
import com.welvirix.utils.Welvirix_Constants;
import com.welvirix.utils.Welvirix_Constants.RunningSource;
import com.welvirix.utils.Welvirix_Utils;

import java.io.IOException;
import java.util.ArrayList;

public class Welvirix_LeaderboardViewManager extends Welvirix_ViewManager {
	/**
	 * An id equal to this means no specific leaderboard, so the nearest one is fetched by schema
	 * instead.
	 */
	private final static int	GPCUNKNOWN 					= -1;
	private static String		mime 						= "text/html";
	private static String		encoding					= "UTF-8";
	/**
	 * Shared-preferences key holding the last HTML loaded from the server; the empty default marks
	 * that nothing has been cached yet.
	 */
	private static String		gpcCACHEDHTMLTAG			= "CACHEHTMLKEY";
	private static String		gpcCACHEDHTMLNOTEXIST		= "";
	
	private int leaderboardId = 0;
	private int leaderboardSchema = 0;

	/**
	 * firstLoad is set just before the task loads HTML, so the page start that load causes is
	 * skipped once. localLoad selects the cached or bundled HTML over the server result.
	 */
	boolean firstLoad;
	boolean localLoad;
	/**
	 * Remembered by getHTMLContentFromServer so the page-start handler can rerun the same request.
	 */
	int lastLeaderboardId;
	int lastLeaderboardSchema;
	Welvirix_View currentWelvirixView;
	
	public Welvirix_LeaderboardViewManager(Welvirix_View view) {
		currentWelvirixView = view;
	}
	
	@Override
	protected void linkWebClientToView(final WebView webView) {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (Welvirix_Constants.isDEBUG()) {
					Log.d(Welvirix_LeaderboardViewManager.class.toString(), "Loading web: " + url + 
							" [" + "FirstLoad: " + (firstLoad?"TRUE":"FALSE") + "]" +
							" [" + "LocalLoad: " + (localLoad?"TRUE":"FALSE") + "]");
				}
				// Only page starts after the first one following a task load reach the asset-URL
				// check.
				if(firstLoad) {
					firstLoad = false;
				}
				else {
					// This URL is the base used for the bundled error page. Seeing it on a later
					// page start cancels the load, goes back if possible and retries the server
					// with the last id and schema.
					if(url.compareTo("file:///android_asset/welvirix_www/") == 0) {
						webView.stopLoading();
						webView.clearView();
						if (webView.canGoBack())
						webView.goBack();
						new LBContentUpdateTask().execute(lastLeaderboardId, lastLeaderboardSchema, webView);
					}
				}		
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (Welvirix_Constants.isDEBUG()) {
					Log.d(Welvirix_LeaderboardViewManager.class.toString(), "failed: " + failingUrl + ", error code: " + errorCode + " [" + description + "]");
				}
				webView.stopLoading();
				webView.clearView();
				if(webView.canGoBack())
					webView.goBack();
				// Forcing localLoad makes the loader ignore its html argument (null here) and show
				// the cached page or the bundled error page in place of the failed one.
				localLoad = true;
				if (Welvirix_Constants.isDEBUG()) {
					Log.d(Welvirix_LeaderboardViewManager.class.toString(), "Loading web from error event: " + 
							"[" + "FirstLoad: " + (firstLoad?"TRUE":"FALSE") + "]" +
							" [" + "LocalLoad: " + (localLoad?"TRUE":"FALSE") + "]");
				}
				loadHTMLInWebView(null, webView);
				super.onReceivedError(webView, errorCode, description, failingUrl);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				if (Welvirix_Constants.isDEBUG()) {
					Log.d(Welvirix_LeaderboardViewManager.class.toString(), "shouldOverrideUrlLoading: Checking url: " + url);
				}
				try {
					Uri uri = Uri.parse(url);
					String gpcView = uri.getQueryParameter("gpcview");
					// A URL with gpcview=inapp (any case) stays in the web view. Anything else
					// opens through an ACTION_VIEW intent, and returning true stops the web view
					// from loading it.
					if (gpcView == null || !gpcView.equalsIgnoreCase("inapp")) {
						Intent i = new Intent(Intent.ACTION_VIEW,uri);
						currentWelvirixView.startActivity(i);
						result = true;
					}
				} catch (Exception e) {
					if (Welvirix_Constants.isDEBUG())
						e.printStackTrace();
				}
				return result;
			}
		});		
	}
	
	@Override
	protected void onContentLoadingProcess(WebView webView) {
		localLoad = false;
		// Both values come from the launching intent's extras; an absent key reads as 0, which is
		// treated as a real id rather than GPCUNKNOWN.
		leaderboardId = currentWelvirixView.getIntent().getExtras().getInt("GPC_LBIDPARAM");
		leaderboardSchema = currentWelvirixView.getIntent().getExtras().getInt("GPC_LBSCHEMAPARAM");
		new LBContentUpdateTask().execute(leaderboardId, leaderboardSchema, webView);
	}
	
	/**
	 * Runs on the task's background thread and writes the last id, last schema and localLoad that
	 * the UI-thread code reads. Returns null, with localLoad set, when the service is inactive or
	 * the call throws.
	 */
	final String getHTMLContentFromServer(int leaderboardId, int leaderboardSchema) {
		String htmlResult = null;
		if (Welvirix_Constants.isDEBUG()) {
			Log.d(Welvirix_LeaderboardViewManager.class.toString(), "Enter in getHTMLContentFromServer with id: " + leaderboardId + " and schema: " + leaderboardSchema);
		}
		lastLeaderboardId = leaderboardId;
		lastLeaderboardSchema = leaderboardSchema;
		if (Welvirix_Constants.isDEBUG()) {
			Log.d(Welvirix_LeaderboardViewManager.class.toString(), "Trying to launch the Welvirix web view");
		}
		try {
			localLoad = false;
			if (Welvirix_Constants.isServiceActive()) {
				// Only -1 switches to the schema lookup; every other id, including 0, is fetched
				// directly.
				if(leaderboardId != GPCUNKNOWN) {
					Welvirix_GetHierarchyLeaderboardByIdCall call = new Welvirix_GetHierarchyLeaderboardByIdCall();
					htmlResult = call.runCall(leaderboardId, Format.HTML);
				}
				else {
					Welvirix_GetNearestLeaderboardByIdCall call = new Welvirix_GetNearestLeaderboardByIdCall();
					htmlResult = call.runCall(leaderboardSchema, Format.HTML);
				}
			} else {
				// The exception is built only for debug printing and is never thrown; setting
				// localLoad is what triggers the fallback.
				Welvirix_NotInitializationException ex = new Welvirix_NotInitializationException("Leaderboard view");
				if(Welvirix_Constants.isDEBUG())
					ex.printStackTrace();
				localLoad = true;
			}
		} catch (Exception ex) {
			localLoad = true;
			if (Welvirix_Constants.isDEBUG()) ex.printStackTrace();
		}
		return htmlResult;		
	}

	/**
	 * Chooses the content and the base URL. With localLoad false, the given html is stored as the
	 * cache and shown with the server base. Otherwise the cached HTML is shown with the server
	 * base, or the bundled error page with the asset base when nothing is cached.
	 */
	final void loadHTMLInWebView(String html, WebView webView) {
		if (Welvirix_Constants.isDEBUG()) {
			Log.d(Welvirix_LeaderboardViewManager.class.toString(), "Enter in loadHTMLInWebView: " + html);
		}
		String localhtml = html;
		String lburl;
		SharedPreferences prefs = currentWelvirixView.getSharedPreferences(Welvirix_Constants.GPCSHAREDPREFS, Context.MODE_PRIVATE);
		if (!localLoad) {
			if (Welvirix_Constants.isDEBUG()) {
				Log.d(Welvirix_LeaderboardViewManager.class.toString(), "Getting leaderboard from server");
			}
			lburl = Welvirix_Constants.getServerUrl();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(gpcCACHEDHTMLTAG, html);
			editor.commit();
		} else {
			localhtml = prefs.getString(gpcCACHEDHTMLTAG, gpcCACHEDHTMLNOTEXIST);
			// getString returns the empty default only when nothing has been stored under the key.
			if (localhtml.compareTo(gpcCACHEDHTMLNOTEXIST) == 0) {
				if (Welvirix_Constants.isDEBUG()) {
					Log.d(Welvirix_LeaderboardViewManager.class.toString(), "Getting local default leaderboard");
				}
				// The asset base lets the error page resolve relative links to bundled files, and
				// it is the URL the page-start handler watches for.
				lburl = "file:///android_asset/welvirix_www/";
				try {
					localhtml = Welvirix_Utils.convertStreamToString(currentWelvirixView.getAssets().open("welvirix_www/errorpage.html"));
				} catch (IOException ioex) {
					// An unreadable asset leaves an empty page rather than failing the load.
					localhtml = "";
					if (Welvirix_Constants.isDEBUG())
						ioex.printStackTrace();
				}
			} else {
				if (Welvirix_Constants.isDEBUG()) {
					Log.d(Welvirix_LeaderboardViewManager.class.toString(), "Getting cached leaderboard");
				}
				lburl = Welvirix_Constants.getServerUrl();
			}
		}
		if (Welvirix_Constants.isDEBUG()) {
			Log.d(Welvirix_LeaderboardViewManager.class.toString(), "[AsyncTask_onPostExecute] Html: " + html);
		}
		//Loading HTML in Web View
		webView.loadDataWithBaseURL(lburl, localhtml, mime, encoding, null);		
	}

	/**
	 * Only runs started from Unity get the close-dashboard event.
	 */
	@Override
	protected void onCloseAction() {
		//if from Unity, send the close dashboard event back to it
		if (Welvirix_Constants.getRunningSource() == RunningSource.UNITY)
			Welvirix_UnityJavaFacade.sendCloseDashboardEvent();
	}
	
	/**
	 * The progress dialog is shown on the UI thread, HTML is fetched in doInBackground, and
	 * onPostExecute loads it on the UI thread. The web view is passed through the params and the
	 * result list so that it reaches onPostExecute.
	 */
	class LBContentUpdateTask extends AsyncTask<Object, Void, ArrayList> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(currentWelvirixView);		
			mProgressDialog.setMessage("Loading...");
			mProgressDialog.show();
		}

		@Override
		protected ArrayList doInBackground(Object... params) {
			// Params must be id, schema and web view in that order; the int arguments to execute
			// arrive boxed as Integer.
			int leaderboardId = (Integer) params[0];
			int leaderboardSchema = (Integer) params[1];
			WebView webView = (WebView) params[2];
			String html = getHTMLContentFromServer(leaderboardId, leaderboardSchema);
			ArrayList result = new ArrayList();
			result.add(html);
			result.add(webView);
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList result) {
			// Index 0 holds the HTML, which may be null, and index 1 holds the web view.
			String html = (String) result.get(0);
			WebView webView = (WebView) result.get(1);
			firstLoad = true;
			loadHTMLInWebView(html, webView);
			// The dialog closes once loading has been started, not when the page finishes
			// rendering.
			mProgressDialog.dismiss();
		}
	}

}
