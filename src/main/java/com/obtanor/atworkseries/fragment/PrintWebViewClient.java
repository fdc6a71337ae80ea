/*
 * Keeps link taps inside the preview: each URL the page navigates to is loaded into the fragment's
 * own WebView, and returning true marks it as handled.
 */
package com.obtanor.atworkseries.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PrintWebViewClient extends WebViewClient {
    final VisitPrintFragment fragment;

    PrintWebViewClient(VisitPrintFragment visitPrintFragment) {
        this.fragment = visitPrintFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        fragment.webView.loadUrl(url);
        return true;
    }
}
