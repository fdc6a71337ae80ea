/*
 * Drawer toggle that keeps the action bar title in step with the drawer. Closing shows the
 * activity's current title resource, and opening shows the current fragment's title. Both events
 * invalidate the options menu so it is prepared again for the new state.
 */
package com.obtanor.atworkseries.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.obtanor.atworkseries.doctor.R;

class DrawerToggle extends ActionBarDrawerToggle {
	
	final BaseSlidingActivity activity;
	
	public DrawerToggle(BaseSlidingActivity activity, final Activity act, final DrawerLayout layout) {
		// The current title is read once, here, as the close-drawer description, and the app name
		// serves as the open-drawer description.
		super(act, layout, R.drawable.ic_navigation_drawer, R.string.app_name, activity.currentTitle);
		this.activity = activity;
	}
	
	@Override
	public void onDrawerClosed(View view) {
		activity.getActionBar().setTitle(activity.getString(activity.currentTitle));
		activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	}

	/** Called when a drawer has settled in a completely open state */
	@Override
	public void onDrawerOpened(View drawerView) {
		activity.getActionBar().setTitle(activity.currentFragment.getTitleRes());
		activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	}
}
