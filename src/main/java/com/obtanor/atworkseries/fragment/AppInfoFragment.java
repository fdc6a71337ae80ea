/*
 * Shows the app info page: the standard or free HTML raw resource is chosen by whether
 * isCloudLinked reports a link, loaded into the WebView, and the upgrade button is shown only when
 * not linked. The billing client is then started, and PsbStatusListener and PsbQueryListener
 * report back through the shared psbClient and upgradeButton fields, so upgradeButton must be
 * assigned before startPsbCheck runs.
 */
package com.obtanor.atworkseries.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.billing.PsbClient;
import com.obtanor.atworkseries.util.AppUtils;

import java.io.InputStream;

/**
 * Screen that displays static HTML conveying information about the app.
 */
public class AppInfoFragment extends BaseVisitFragment {
	PsbClient psbClient;
	Button upgradeButton;

	/**
	 * Any exception from creating or setting up the client is swallowed, so a billing failure
	 * leaves the page as loaded, with the button text unchanged.
	 */
	private void startPsbCheck() {
		try {
			String appKey = this.appKey;
			
			psbClient = new PsbClient(getActivity(), appKey);
			psbClient.setDebugEnabled(false);
			psbClient.startSetup(new PsbStatusListener(this));
		} catch (Exception ignore) {
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_appinfo, null);

		boolean upgradeMode = isCloudLinked(getActivity());

		String appName = AppUtils.getAppVersion(getActivity());
		String editionName = upgradeMode ? getActivity().getString(R.string.title_standard_version) : getActivity().getString(R.string.title_free_version);
		
		InputStream stream = getActivity().getResources().openRawResource(upgradeMode?R.raw.app_info_standard:R.raw.app_info_free_);
		
		String content = AppUtils.readStream(stream);
		
		WebView webView = (WebView) v.findViewById(R.id.content);
		webView.setPadding(20, 20, 20, 20);
		webView.loadData(content, "text/html; charset=utf-8", "utf-8");
		
		upgradeButton = (Button) v.findViewById(R.id.btn_upgrade);
		upgradeButton.setOnClickListener(new UpgradeClickListener(this));
		
		upgradeButton.setVisibility(upgradeMode?View.GONE:View.VISIBLE);
		
		startPsbCheck();
		
		return v;
	}
}
