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

import com.welvirix.api.get.Welvirix_GetCall;
import com.welvirix.api.get.Welvirix_GetHierarchyVotingLeaderboardByIdCall;
import com.welvirix.api.get.Welvirix_GetNearestVotingLeaderboardByIdCall;
import com.welvirix.error.Welvirix_NotInitializationException;
import com.welvirix.service.Welvirix_UnityJavaFacade;
import com.welvirix.utils.Welvirix_Constants;
import com.welvirix.utils.Welvirix_Constants.RunningSource;
import com.welvirix.utils.Welvirix_Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows a voting leaderboard in a WebView. HTML is fetched off the UI thread, and the last good
 * server copy is cached in shared preferences. When the server is unavailable the cache is shown,
 * or else the bundled error page.
 */
public class Welvirix_VotingLeaderboardViewManager extends Welvirix_ViewManager {
	
	Welvirix_View currentWelvirixView;
	
	//cache mechanism required constants
	private static String gpcCACHEDHTMLTAG = "CACHEHTMLKEY";
	/**
	 * Default that getString returns when no HTML is cached. Matching it selects the bundled error
	 * page.
	 */
	private static String gpcCACHEDHTMLNOTEXIST = "";
	/**
	 * A leaderboard id of -1 switches the server call to the nearest leaderboard for the schema
	 * instead of a lookup by id.
	 */
	private final static int GPCUNKNOWN = -1; 
	
	private static String mime = "text/html";
	private static String encoding = "UTF-8";
	
	public Welvirix_VotingLeaderboardViewManager (Welvirix_View gpcView) {
		currentWelvirixView = gpcView;
	}
		
	//Leaderboard:
	
	boolean firstLoad;
	/**
	 * True when server content is unavailable. It must be set before loadHTMLInWebView, which then
	 * ignores its argument and uses the cache or asset page.
	 */
	boolean localLoad;
	
	/**
	 * Remembered so that a failed in-page navigation can repeat the same request.
	 */
	int lastLeaderboardId;
	int lastLeaderboardSchema;
	
    @Override
    protected void linkWebClientToView(WebView webView) {
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted (WebView view, String url, Bitmap favicon) {
				if (Welvirix_Constants.isDEBUG()) Log.d(Welvirix_LeaderboardViewManager.class.toString(),
						"Loading web: " + url + " [FirstLoad: " + (firstLoad ? "TRUE" : "FALSE") + "]" + 
									" [LocalLoad: " + (localLoad ? "TRUE" : "FALSE") + "]");
				
		        // The first page start after onPostExecute is this class's own load. Skipping it,
		        // and clearing the flag, keeps it from starting another fetch.
		        if (firstLoad) {
		        	//que 1er evento lo dispara el propio método que 
		        	//invoca la llamada a cargar la página web con datos obtenidos del servidor.
		         
		        	//no tiene sentido solicitar el contenido al servidor porque
		        	//estamos precisamente en medio de la ejecución de dicho proceso		        	
		        	firstLoad = false;
		        	
		        } else if (url.compareTo("file:///android_asset/welvirix_www/") == 0) {
		        	//ha fallado al cargar la url (ponemos la que ponemos ya que el link fallido se guarda en el histórico)
		        	
		        	//invalidamos llamada actual, cargamos la url en la que estábamos previamente,
		        	//y lanzamos un proceso multihilo para obtener en una llamada asíncrona al servidor obtenerla.
		        	//Mientras se está obteniendo, presentamos un diálogo "Loading...".
		        	webView.stopLoading();	        	
		        	webView.clearView();
		        	
		        	//we select the previous web uri we were just in 
				    if( webView.canGoBack() ) {
				    	webView.goBack();
				    }
				    
				    //we call for the info at background
				    new LBContentUpdateTask(Welvirix_VotingLeaderboardViewManager.this)
				    		.execute(lastLeaderboardId, lastLeaderboardSchema, webView);        	        	        	
		        }
			}
			
			@Override
			public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
				if (Welvirix_Constants.isDEBUG()) Log.d(Welvirix_VotingLeaderboardViewManager.class.toString(), "failed: " + failingUrl + ", error code: " + errorCode + " [" + description + "]");
				webView.stopLoading();	        	
	        	webView.clearView();
	        	
	        	//we select the previous web uri we were just in 
			    if( webView.canGoBack() ) {
			    	webView.goBack();				    	
			    }
			    
			    //now we issue the load of the local page.
			    localLoad = true;
			    	
			    if (Welvirix_Constants.isDEBUG()) Log.d(Welvirix_VotingLeaderboardViewManager.class.toString(),
			    			"Loading web from error event: [FirstLoad: " + (firstLoad ? "TRUE" : "FALSE") + "]" + 
								" [LocalLoad: " + (localLoad ? "TRUE" : "FALSE") + "]");
				
			    // Null content is fine because localLoad is true, so the cache or asset page is
			    // used.
			    loadHTMLInWebView(null, webView);
				
				super.onReceivedError(webView, errorCode, description, failingUrl);
			}
			
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
				// True only when the link was handed to an external app. Links with gpcview=inapp
				// (any case) stay in the WebView. A parse or startActivity failure leaves false,
				// so the WebView loads the link itself.
				boolean result = false;
				if (Welvirix_Constants.isDEBUG()) Log.d(Welvirix_VotingLeaderboardViewManager.class.toString(), "shouldOverrideUrlLoading: Checking url: " + url);
				
				try {
					//we check the gpcview param to know if we must load an external browser or not
					Uri uri = Uri.parse(url);
					String gpcViewParam = uri.getQueryParameter("gpcview");
					if (gpcViewParam == null || !gpcViewParam.equalsIgnoreCase("inapp")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						currentWelvirixView.startActivity(intent);
						result = true;
					}
				} catch(Exception e) {
					if (Welvirix_Constants.isDEBUG()) e.printStackTrace();
				}
				return result;
			} 
		});
    }

	@Override
	protected void onContentLoadingProcess(WebView webView) {
	    //initializing variables:	    
	    localLoad = false;
	    // The launching intent must carry extras. A missing key reads as 0, not -1, so the nearest
	    // lookup runs only when the caller passes -1.
	    leaderboardId = this.currentWelvirixView.getIntent().getExtras().getInt("GPC_LBIDPARAM");
	    leaderboardSchema = this.currentWelvirixView.getIntent().getExtras().getInt("GPC_LBSCHEMAPARAM");	    
	    
	    LBContentUpdateTask updateTask = new LBContentUpdateTask(this);
	    updateTask.execute(leaderboardId, leaderboardSchema, webView);
	}
	
	/**
	 * Runs on the worker thread. It returns null with localLoad set true when the service is
	 * inactive or the call throws.
	 */
	final String getHTMLContentFromServer(int leaderboardId, int leaderboardSchema) {
		
		String htmlContent = null;
		
		if (Welvirix_Constants.isDEBUG()) Log.d(Welvirix_VotingLeaderboardViewManager.class.toString(), "Enter in getHTMLContentFromServer with id: " + leaderboardId + " and schema: " + leaderboardSchema);

		lastLeaderboardId = leaderboardId;
		lastLeaderboardSchema = leaderboardSchema;
		
		if (Welvirix_Constants.isDEBUG()) Log.d(Welvirix_VotingLeaderboardViewManager.class.toString(), "Trying to launch the Welvirix web view");
	    
		try {
	    	localLoad = false;
	    	
			if (Welvirix_Constants.isServiceActive()) {
				//we provide HTML content by default 
				if (leaderboardId != GPCUNKNOWN) {
					Welvirix_GetHierarchyVotingLeaderboardByIdCall call= new Welvirix_GetHierarchyVotingLeaderboardByIdCall();
			    	htmlContent = call.runCall(leaderboardId, Welvirix_GetCall.Format.HTML);
				} else {
					Welvirix_GetNearestVotingLeaderboardByIdCall call= new Welvirix_GetNearestVotingLeaderboardByIdCall();
					htmlContent = call.runCall(leaderboardSchema, Welvirix_GetCall.Format.HTML);
				}  
			} else {
				// Created only for its stack trace. It is never thrown.
				Welvirix_NotInitializationException ex = new Welvirix_NotInitializationException("voting leaderboard view");
				if (Welvirix_Constants.isDEBUG()) ex.printStackTrace();
				localLoad = true;
			}				    	
	    } catch (Exception ex) {
	    	localLoad = true;
	    	if (Welvirix_Constants.isDEBUG()) ex.printStackTrace();
	    }
	        		
		return htmlContent;
	}

	
	/**
	 * Must run on the UI thread because it drives the WebView. The order is fresh server HTML
	 * (which replaces the cache), then cached HTML, then the bundled error page.
	 */
	final void loadHTMLInWebView(String htmlContent, WebView webView) {
	    		
		if (Welvirix_Constants.isDEBUG()) Log.d(Welvirix_VotingLeaderboardViewManager.class.toString(), "Enter in loadHTMLInWebView: " + htmlContent);
		
	    SharedPreferences settings = 
	    		currentWelvirixView.getSharedPreferences(Welvirix_Constants.GPCSHAREDPREFS, Context.MODE_PRIVATE);
	    	    
	    String serverUrl;
		String content = htmlContent;
	    if (!localLoad) {
	    	if (Welvirix_Constants.isDEBUG()) Log.d(Welvirix_VotingLeaderboardViewManager.class.toString(), "Getting leaderboard from server");
	    	serverUrl = Welvirix_Constants.getServerUrl();
	    	//Clean old content by updated one
	    	SharedPreferences.Editor editor = settings.edit();
	     	editor.putString(gpcCACHEDHTMLTAG, htmlContent);
	     	editor.commit();
	    } else {
	    	//Load from cached
	    	String cachedHTMLContent = settings.getString(gpcCACHEDHTMLTAG, gpcCACHEDHTMLNOTEXIST);
	    	
	    	if ( cachedHTMLContent.compareTo(gpcCACHEDHTMLNOTEXIST) == 0 ) {
	    		if (Welvirix_Constants.isDEBUG()) Log.d(Welvirix_VotingLeaderboardViewManager.class.toString(), "Getting local default leaderboard");
	    		// Asset base, so relative links in the error page resolve inside the bundled
	    		// folder.
	    		serverUrl = "file:///android_asset/welvirix_www/";
	    		try{
	    	    	content = Welvirix_Utils.convertStreamToString(currentWelvirixView.getAssets().open("welvirix_www/errorpage.html"));
	    	    } catch (IOException ex) {
	    	    	if (Welvirix_Constants.isDEBUG()) ex.printStackTrace();
			    	// An unreadable asset leaves a blank page rather than failing the load.
			    	content = "";
	    	    }
	    	} else {
	    		if (Welvirix_Constants.isDEBUG()) Log.d(Welvirix_VotingLeaderboardViewManager.class.toString(), "Getting cached leaderboard");
	    		serverUrl = Welvirix_Constants.getServerUrl();
	    		content = cachedHTMLContent;
	    	}
	    }
	    
	    //load html in the view
        if (Welvirix_Constants.isDEBUG()) Log.d(Welvirix_VotingLeaderboardViewManager.class.toString(), "[AsyncTask_onPostExecute] Html: " + htmlContent);
        // Server and cached HTML use the server base, so their relative links resolve against it.
        webView.loadDataWithBaseURL(serverUrl, content, mime, encoding, null);	    
	}

	/**************************
	 * Attributes and methods for VOTING LEADERBOARD management
	 *
	 */
	
	private int leaderboardId = 0;
	private int leaderboardSchema = 0;
	
	@Override
	protected void onCloseAction() {
		// Only Unity hosts need the close event.
		if (Welvirix_Constants.getRunningSource() == RunningSource.UNITY) {
			//finish the view
			Welvirix_UnityJavaFacade.sendCloseDashboardEvent();
		}	
	}

	/**
	 * Fetches leaderboard HTML off the UI thread, then loads it into the WebView. execute takes
	 * (Integer id, Integer schema, WebView) in that order, and the casts fail otherwise.
	 */
	static class LBContentUpdateTask extends AsyncTask<Object, Integer, ArrayList> {
    
		//A window shown while the content is loading
		private ProgressDialog mProgressDialog;
		final Welvirix_VotingLeaderboardViewManager viewManager; 

		LBContentUpdateTask(Welvirix_VotingLeaderboardViewManager viewManager) {
			this.viewManager = viewManager;
		}
		
		/** The system calls this to perform work in a worker thread and
	      * delivers it the parameters given to AsyncTask.execute() */	    
	    protected ArrayList doInBackground(Object... leaderboardData) {
    	
	    	int leaderboardId = (Integer)leaderboardData[0];
	    	int leaderboardSchema = (Integer)leaderboardData[1];
	    	WebView externalRefWebView = (WebView)leaderboardData[2];
    	
	    	String htmlContent = viewManager.getHTMLContentFromServer(leaderboardId, leaderboardSchema); 
    	
    	
	    	// Index 0 is the HTML, which may be null. Index 1 is the WebView, passed through so
	    	// onPostExecute receives it on the UI thread.
	    	ArrayList result = new ArrayList();
	    	result.add(htmlContent);
	    	result.add(externalRefWebView);
    	
	    	return result;
	    }
    
	    /** The system calls this to perform work in the UI thread and delivers
	      * the result from doInBackground() */
	    @SuppressWarnings("unchecked")
		protected void onPostExecute(ArrayList leaderboardData) {
        
	    	String htmlContent = (String)leaderboardData.get(0);
	    	WebView externalRefWebView = (WebView)leaderboardData.get(1);
    	
	        // Set before loading so the page start this load triggers does not launch another fetch.
	        viewManager.firstLoad = true;
	        viewManager.loadHTMLInWebView(htmlContent, externalRefWebView);
        	        
	        mProgressDialog.dismiss();
	    }
    
	    @Override
	    protected void onPreExecute() {
	         // The dialog needs the activity as its context. It stays up until the HTML is loaded.
	         mProgressDialog = new ProgressDialog(viewManager.currentWelvirixView);
	         mProgressDialog.setMessage("Loading...");
     		 
	        mProgressDialog.show();
	    }
	}
}
