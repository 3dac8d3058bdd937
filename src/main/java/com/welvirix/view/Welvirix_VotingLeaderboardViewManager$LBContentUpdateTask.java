package com.welvirix.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * Fetches leaderboard HTML off the UI thread, then loads it into the WebView. execute takes
 * (Integer id, Integer schema, WebView) in that order, and the casts fail otherwise.
 */
class Welvirix_VotingLeaderboardViewManager$LBContentUpdateTask extends AsyncTask<Object, Integer, ArrayList> {
    
	//A window shown while the content is loading
	private ProgressDialog mProgressDialog;
	final Welvirix_VotingLeaderboardViewManager viewManager; 

	Welvirix_VotingLeaderboardViewManager$LBContentUpdateTask(Welvirix_VotingLeaderboardViewManager viewManager) {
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
