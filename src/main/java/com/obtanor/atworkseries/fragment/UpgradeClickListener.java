/*
 * Opens the upgrade prompt through ActivityLauncher when the app info screen's upgrade button is
 * clicked; that button is hidden once the app is cloud-linked.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.util.ActivityLauncher;

/**
 * Listens for user to click upgrade link.
 */
class UpgradeClickListener implements View.OnClickListener {
	final AppInfoFragment owner;
	
	UpgradeClickListener(AppInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		ActivityLauncher.showUpgradePrompt(owner.getActivity(), 1);
	}
	
}
