/*
 * Selects the action-bar tab matching each page the pager settles on;
 * BaseTabActivity.onTabSelected moves the pager the other way when a tab is picked.
 */
package com.obtanor.atworkseries;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

class TabPageSyncListener extends ViewPager.SimpleOnPageChangeListener {
	final BaseTabActivity tabActivity;
	private final ActionBar actionBar;

	TabPageSyncListener(BaseTabActivity baseActivity, ActionBar actionBar) {
		this.tabActivity = baseActivity;
		this.actionBar = actionBar;
	}

	@Override
	public void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
	}
}
