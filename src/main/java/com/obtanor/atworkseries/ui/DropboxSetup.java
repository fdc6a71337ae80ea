/*
 * Shows DropboxSetupFragment under the title_dropbox_setup title, with an Up arrow and no home
 * icon.
 */
package com.obtanor.atworkseries.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.backup.DropboxSetupFragment;

/**
 * Activity for setting up Dropbox.
 */
public class DropboxSetup extends SimpleSinglePaneActivity {

	@Override
	protected Fragment createFragment() {
		return new DropboxSetupFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		screenName = "dropbox setup";
		
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.title_dropbox_setup);
		// The title is set on the activity as well as on the action bar.
		setTitle(R.string.title_dropbox_setup);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

	}
}
