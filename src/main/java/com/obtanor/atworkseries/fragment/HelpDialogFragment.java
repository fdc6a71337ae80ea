/*
 * Shows a help page from the app's bundled assets in a WebView, either as a dialog opened through
 * the static show method or as a plain fragment with its own options menu. show sets the topic and
 * the dialog flag directly on the instance. Once the view exists, onViewCreated maps the topic to
 * an asset path, sets the matching title and loads that page. Links inside the page keep loading
 * in the same WebView through HelpWebViewClient.
 */
package com.obtanor.atworkseries.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obtanor.atworkseries.dialog.MessageDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

import java.io.IOException;

public class HelpDialogFragment extends MessageDialog {

    /**
     * Both fields are set only by show(), outside the arguments bundle, so an instance created any
     * other way, or recreated by the system, has DEFAULT and false.
     */
    private HelpTopic topic = HelpTopic.DEFAULT;
    private boolean showsAsDialog;

    public static HelpDialogFragment show(FragmentManager fm, HelpTopic help) {
        HelpDialogFragment helpFragment = new HelpDialogFragment();
        helpFragment.showsAsDialog = true;
        helpFragment.topic = help;
        helpFragment.show(fm, "help_dialog");
        return helpFragment;
    }

    /**
     * Besides returning the path, this sets the dialog title. Only BILLING_OPTIONS has its own
     * page; every other topic falls back to the index.
     */
    private String getPagePath() {
        String path = "help/index.html";
        switch (topic) {
            case BILLING_OPTIONS:
                path = "help/billing/billing_options.html";
                setDialogTitle(getString(R.string.title_billing_options));
                break;
            default:
                setDialogTitle("Help");
                break;
        }

        return path;
    }

    private void setDialogTitle(String title) {
        // As an embedded fragment there is no dialog whose title could be set, so the call is
        // skipped.
        if (showsAsDialog) {
            getDialog().setTitle(title);
        }
    }

    /**
     * Needs the fragment's view, so it is only called from onViewCreated or later.
     */
    protected void loadPage(String url) {

        WebView webView = (WebView) getView().findViewById(R.id.content);
        webView.setWebViewClient(new HelpWebViewClient(this, webView));
        webView.getSettings();
        try {
            // The file contents are loaded as HTML text with the help asset folder as base URL, so
            // relative links and images in the page resolve to other bundled help files. If the
            // asset cannot be opened, the WebView is left unchanged.
            webView.loadDataWithBaseURL(
                    "file:///android_asset/help/",
                    AppUtils.readStream(getResources().getAssets()
                            .open(url)), "text/html", "UTF-8", null);
        } catch (IOException e) {
            // ignore
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The options menu appears only when the fragment is embedded, not when it is shown as a
        // dialog.
        setHasOptionsMenu(showsAsDialog ? false : true);
        setShowsDialog(showsAsDialog);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.help, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_help, null);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The up button closes the whole host activity, not just this page.
            getActivity().finish();
            return true;
        }

        if (item.getItemId() == R.id.menu_home) {
            loadPage("help/index.html");
            return true;
        }

        // Returning false leaves other menu items to other handlers.
        return false;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadPage(getPagePath());

    }
}
