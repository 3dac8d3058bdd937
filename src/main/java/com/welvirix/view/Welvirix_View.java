/*
 * Hosts one web page screen. onCreate picks a view manager from the GPC_VIEWMANAGER extra and
 * builds a full-screen layout with the web view and a 50x50 close button at the top right. It lets
 * the manager attach its WebViewClient, applies common settings, and finally asks the manager to
 * load content. Both the close button and the back key go through onBackPressed, which counts a
 * stack call for Unity runs and then runs the manager's close hook.
 */
package com.welvirix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.welvirix.service.Welvirix_Activity;
import com.welvirix.utils.Welvirix_Constants;
import com.welvirix.utils.Welvirix_Constants.RunningSource;

public class Welvirix_View extends Welvirix_Activity {
	/**
	 * These references are static, so each onCreate replaces those of any earlier instance.
	 */
	protected static WebView	mWebView							= null;
	private static RelativeLayout layout							= null;
	private static CustomCloseButton closeButtonView				= null;
	private static int closeButtonWidth 							= 50;
	private static int closeButtonHeight 							= 50;
	private static Welvirix_ViewManager viewManager				= null;

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager must exist before the web view is set up, because its client is attached and
		// its loading is triggered later in this method.
		viewManager = Welvirix_ViewManagerFactory.getManager(this, getIntent().getExtras().getInt("GPC_VIEWMANAGER")); 
		Context inContext = Welvirix_Constants.getServiceContext();
		// Falls back to this activity when no service context has been set.
		if(inContext == null) inContext = this;
		mWebView = new WebView(inContext);
		closeButtonView = new CustomCloseButton(inContext, closeButtonWidth, closeButtonHeight);
		closeButtonView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View p_v) {
				// Routes the button through the back-key path so the Unity bookkeeping and the
				// close hook run for both.
				onBackPressed();
			}
		});

		layout = new RelativeLayout(this);
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mWebView.setLayoutParams(webViewParams);
		layout.addView(mWebView);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(closeButtonWidth,
				closeButtonHeight);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Keeps 3 pixels between the button and the right edge.
		buttonParams.setMargins(0, 0, 3, 0);
		closeButtonView.setLayoutParams(buttonParams);
		layout.addView(closeButtonView);
		
		// Pass specific webclient to view creation
		viewManager.linkWebClientToView(mWebView);
		
		// The chrome client occupies a separate slot, so it does not replace the WebViewClient the
		// manager just attached.
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.clearHistory();
		mWebView.clearFormData();

		// Control webview caching
		mWebView.setBackgroundColor(Color.parseColor("#524f4f"));
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The app cache is limited to 1048576 bytes, which is 1 MiB.
		webSettings.setAppCacheMaxSize(1048576);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Network state is checked once at creation; without an active network, cached resources
		// are used even when stale.
		if (!isNetworkAvailable()) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// The manager's content loading runs last, so the first load already goes through its
		// client and these settings.
		mWebView.setVisibility(View.VISIBLE);
		closeButtonView.setVisibility(View.VISIBLE);
		
		// Trigger specific content loading after general setup 
		viewManager.onContentLoadingProcess(mWebView);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// The close hook runs after super.onBackPressed returns.
		super.onBackPressed();
		//if from Unity, increase the call stack
		if (Welvirix_Constants.getRunningSource() == RunningSource.UNITY) {
			Welvirix_Constants.addStackCall();
			if (Welvirix_Constants.isDEBUG()) {
				Log.d(Welvirix_LeaderboardViewManager.class.toString(), "Increasing call stack from close button action");
			}
		}
		// Trigger specific view action closed action
		viewManager.onCloseAction();
	}
	
	/**
	 * Returns true whenever an active network is reported, whether or not it is connected yet.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) return true;
		return false;
	}
}
