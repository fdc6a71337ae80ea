/*
 * Single-pane screen around BackupFragment that checks connectivity and company access when
 * created and reloads the list whenever another activity returns a result to it.
 */
package com.obtanor.atworkseries.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.backup.BackupFragment;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;

public class MyBackupsActivity extends SimpleSinglePaneActivity {
	
	/**
	 * Assigned in createFragment and read by onActivityResult.
	 */
	private BackupFragment backupsFragment;
	
	@Override
	protected Fragment createFragment() {
		backupsFragment = new BackupFragment();
		return backupsFragment;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request and result code, so the list also reloads after a cancelled child
		// screen.
		super.onActivityResult(requestCode, resultCode, data);
		// reload the backups list on return
		backupsFragment.reload();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		screenName = "my backups";
		super.onCreate(savedInstanceState);
		
		ActionBar ab = getActionBar();
		ab.setTitle(R.string.title_my_backups);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
		
		// With no network, only the alert is shown; company access is checked, and Dropbox setup
		// opened with 1 when it fails, only while connected.
		if (!AppUtils.isNetworkConnected(this)) {
			showAlert(this, getString(R.string.msg_internet_connection_is_required), true);
		} else {
			if (!checkCompanyAccess()) {
				ActivityLauncher.openDropboxSetup(this, Integer.valueOf(1));
			}
		}
	}
}
