/*
 * Single-pane screen around ZipSendFragment. The launching intent's extras become the fragment's
 * arguments, and the list reloads after any returned result. Creation runs the same network and
 * company-access checks as the backups screen.
 */
package com.obtanor.atworkseries.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.backup.ZipSendFragment;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;

public class MyFilesActivity extends SimpleSinglePaneActivity {
	private ZipSendFragment filesFragment;
	
	@Override
	protected Fragment createFragment() {
		filesFragment = new ZipSendFragment();
		
		// Extras go through bundleFromIntent before being handed to the fragment as its arguments.
		Bundle extras = bundleFromIntent(getIntent());
		filesFragment.setArguments(extras);
		
		return filesFragment;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request and result code, so the list reloads even after a cancelled child
		// screen.
		super.onActivityResult(requestCode, resultCode, data);
		// reload the files list on return
		filesFragment.reload();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar ab = getActionBar();
		ab.setTitle(R.string.title_my_files);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
		
		// Dropbox setup opens only when connected and checkCompanyAccess returns false; offline,
		// the alert is all that happens.
		if (!AppUtils.isNetworkConnected(this)) {
			showAlert(this, getString(R.string.msg_internet_connection_is_required), true);
		} else {
			if (!checkCompanyAccess()) {
				ActivityLauncher.openDropboxSetup(this, Integer.valueOf(1));
			}
		}
	}
	
}
