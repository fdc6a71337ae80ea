/*
 * Shows CompanyEditFragment with title_your_info as the action bar title and an Up arrow in place
 * of the home icon.
 */
package com.obtanor.atworkseries.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.CompanyEditFragment;

/**
 * Activity for adding company info.
 */
public class CompanyEditActivity extends SimpleSinglePaneActivity {

	@Override
	protected Fragment createFragment() {
		return new CompanyEditFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so it is in place while the base class runs.
		screenName = "company edit";
		
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.title_your_info);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

	}
}
