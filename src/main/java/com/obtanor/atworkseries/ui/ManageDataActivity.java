/*
 * Shows ManageDataFragment as its single pane under an action bar with up navigation, and routes
 * its options menu either to the home screen or to the manage-data screen.
 */
package com.obtanor.atworkseries.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.ManageDataFragment;
import com.obtanor.atworkseries.util.ActivityLauncher;

/**
 * Manage data (remotely) screen activity - a screen to manage application data
 * on Dropbox.
 */
public class ManageDataActivity extends SimpleSinglePaneActivity {
	
	@Override
	protected Fragment createFragment() {
		return new ManageDataFragment();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so it is already set while the superclass's onCreate
		// runs.
		screenName = "manage data";
		super.onCreate(savedInstanceState);
		
		ActionBar ab = getActionBar();
		ab.setTitle(R.string.title_manage_data);
		ab.setSubtitle(R.string.title_on_dropbox);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.manage_data_remote, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		// Up opens the home screen and menu_data opens the manage-data screen with both flags
		// true; any other item returns false so the framework keeps handling it.
		if (item.getItemId() == android.R.id.home) {
			ActivityLauncher.openHome(this);
		} else if (item.getItemId() == R.id.menu_data) {
			ActivityLauncher.openManageData(this, true, true);
		} else {
			retVal = false;
		}
		return retVal;
	}
}
