/*
 * Shows the what's-new notes from a raw text resource in a WebView. onCreateView only inflates the
 * layout, and onActivityCreated, which needs getView to exist, reads the text and turns it into
 * HTML.
 */
package com.obtanor.atworkseries.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

import java.io.InputStream;

/**
 * Page showing the what's new notes.
 */
public class WhatsNewFragment extends BaseVisitFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		String info = "";
		try {
			InputStream inputStream = getResources().openRawResource(R.raw.page_whats_new);
			info = AppUtils.readStream(inputStream);
		} catch (Exception ignore) {
		}
		// Newlines become <br/> inside a <pre> block; if reading failed, info stays empty and an
		// empty block is shown.
		String html = "<pre>" + info.replaceAll("\n", "<br/>") + "</pre>";
		WebView webView = (WebView) getView().findViewById(R.id.content);
		webView.setPadding(16, 16, 16, 16);
		webView.loadData(html, "text/html", "utf-8");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_whatsnew, null);
		
		return v;
	}

	
}
