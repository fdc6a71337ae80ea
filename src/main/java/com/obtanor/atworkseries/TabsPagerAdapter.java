package com.obtanor.atworkseries;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of a BaseTabPagerActivity. There is one page per tab title, and the strip shows the
 * titles.
 */
class TabsPagerAdapter extends FragmentPagerAdapter {
	final BaseTabPagerActivity activity;

	TabsPagerAdapter(BaseTabPagerActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return activity.createPageFragment(position);
	}

	@Override
	public int getCount() {
		return activity.getTabTitles().length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return activity.getTabTitles()[position];
	}
}
