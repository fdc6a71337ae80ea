/*
 * Shows HelpDialogFragment as a full screen, passing it the launching intent's extras and titling
 * the action bar title_help.
 */
package com.obtanor.atworkseries.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.HelpDialogFragment;

/**
 * Activity that shows help to the user
 */
public class HelpActivity extends SimpleSinglePaneActivity {

	@Override
	protected Fragment createFragment() {
		HelpDialogFragment helpFrag = new HelpDialogFragment();
		// The extras select what the fragment shows.
		helpFrag.setArguments(bundleFromIntent(getIntent()));
		return helpFrag;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		screenName = "help";

		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(R.string.title_help);
		

	}
}
