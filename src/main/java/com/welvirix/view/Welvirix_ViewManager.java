package com.welvirix.view;

import android.webkit.WebView;

/**
 * Behaviour that Welvirix_View hands to the manager the factory picks for the GPC_VIEWMANAGER
 * extra.
 */
public abstract class Welvirix_ViewManager {

    /**
     * Called once the WebView exists, before its settings are made.
     */
    protected abstract void linkWebClientToView(WebView webView);

    /**
     * Called at the end of the view's creation to load its content.
     */
    protected abstract void onContentLoadingProcess(WebView webView);

    /**
     * Called after the view has handled Back or its close button.
     */
    protected abstract void onCloseAction();
}
