/*
 * Keeps link navigation inside the help WebView instead of handing URLs to another app.
 */
package com.obtanor.atworkseries.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpWebViewClient extends WebViewClient {
    private final WebView webView;
    final HelpDialogFragment helpFragment;

    HelpWebViewClient(HelpDialogFragment helpDialogFragment, WebView webView) {
        this.helpFragment = helpDialogFragment;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView that this client has handled the URL; the load above
        // does the actual navigation.
        webView.loadUrl(url);
        return true;
    }

}
