package com.obtanor.atworkseries;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of a BaseTabActivity. Count, titles and fragments all come from the activity, so page i
 * is tab i.
 */
class TabPagerAdapter extends FragmentPagerAdapter {
	final BaseTabActivity activity;

	TabPagerAdapter(BaseTabActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return activity.createPageFragment(position);
	}

	@Override
	public int getCount() {
		return activity.getPageCount();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return activity.getPageTitle(position);
	}
}
