package com.obtanor.atworkseries;

import android.app.ActionBar;
import android.support.v4.view.cg;

/**
 * Selects the action-bar tab whose index equals the pager position passed in.
 */
class TabPageSyncListener extends cg {
	final BaseTabActivity tabActivity;
	private final ActionBar actionBar;

	TabPageSyncListener(BaseTabActivity baseActivity, ActionBar actionBar) {
		this.tabActivity = baseActivity;
		this.actionBar = actionBar;
	}

	@Override
	public void a(int position) {
		actionBar.setSelectedNavigationItem(position);
	}
}
