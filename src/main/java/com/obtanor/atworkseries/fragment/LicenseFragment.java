/*
 * Shows the app's license page, read from a raw HTML resource, in a web view. The layout is
 * inflated in onCreateView and filled in onActivityCreated, when getView can return it.
 */
package com.obtanor.atworkseries.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

public class LicenseFragment extends BaseVisitFragment
{
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		String html = "";
		// If reading fails, html stays empty and the web view loads a blank page.
		try {
			html = AppUtils.readStream(getResources().openRawResource(R.raw.page_app_license));
		}
		catch (Exception ex) {
			// ignore
		}

		// Display it
		WebView webView = (WebView) getView().findViewById(R.id.content);
		webView.setPadding(16, 16, 16, 16);
		webView.loadData(html, "text/html", "utf-8");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_license, null);
		return v;
	}
}
