/*
 * Renders the print fragment's current template off the main thread. Back on the main thread, it
 * trims the resulting HTML and loads it into the fragment's WebView.
 */
package com.obtanor.atworkseries.fragment;

import android.os.AsyncTask;

import com.obtanor.atworkseries.util.AppUtils;

class LoadTemplateTask extends AsyncTask<Void, Void, Void> {
    final VisitPrintFragment fragment;

    LoadTemplateTask(VisitPrintFragment visitPrintFragment) {
        this.fragment = visitPrintFragment;
    }

    protected Void runInBackground(Void... params) {
        fragment.renderTemplate();
        return null;
    }

    protected void showResult(Void result) {
        fragment.html = AppUtils.trimString(fragment.html);
        // The HTML goes in as data with a null base URL, declared as text/html in utf-8.
        fragment.webView.loadDataWithBaseURL(null, fragment.html, "text/html", "utf-8", null);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }
}
