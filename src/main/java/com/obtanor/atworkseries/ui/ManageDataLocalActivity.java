/*
 * Two-tab pager for on-device data, with the backup fragment on page 0 and the restore fragment on
 * page 1, titled in the same order by getTabTitles. The action bar and options menu mirror the
 * Dropbox screen, except that menu_data opens manage data with false as its first flag.
 */
package com.obtanor.atworkseries.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obtanor.atworkseries.BaseTabPagerActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.BackupDatabaseFragment;
import com.obtanor.atworkseries.fragment.RestoreDatabaseFragment;
import com.obtanor.atworkseries.util.ActivityLauncher;

public class ManageDataLocalActivity extends BaseTabPagerActivity {
	
	@Override
	protected Fragment createPageFragment(int position) {
		// Positions must line up with the two titles from getTabTitles; any position other than 0
		// or 1 yields null.
		if (position == 0) {
			return new BackupDatabaseFragment();
		} else if (position == 1) {
			return new RestoreDatabaseFragment();
		}
		return null;
	}
	
	@Override
	protected String[] getTabTitles() {
		return new String[] { getString(R.string.title_backup_database), getString(R.string.title_restore_database) };
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so it is in place while the superclass initialises.
		screenName = "manage data local";
		super.onCreate(savedInstanceState);
		
		ActionBar ab = getActionBar();
		ab.setTitle(R.string.title_manage_data);
		ab.setSubtitle(R.string.title_on_device);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.manage_data_local, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		if (item.getItemId() == android.R.id.home) {
			ActivityLauncher.openHome(this);
		} else if (item.getItemId() == R.id.menu_data) {
			// Same handling as the Dropbox screen except that the first flag is false.
			ActivityLauncher.openManageData(this, false, true);
		} else {
			retVal = false;
		}
		return retVal;
	}
}
