/*
 * A view manager whose three hooks do nothing, so the host gets the general web view setup but no
 * client, content load or close handling.
 */
package com.welvirix.view;

import android.webkit.WebView;

public class Welvirix_DefaultViewManager extends Welvirix_ViewManager {
	
	public Welvirix_DefaultViewManager() {}
	
	@Override
	protected void linkWebClientToView(WebView webView) {
	}

	@Override
	protected void onContentLoadingProcess(WebView webView) {
	}

	@Override
	protected void onCloseAction() {
	}
}
