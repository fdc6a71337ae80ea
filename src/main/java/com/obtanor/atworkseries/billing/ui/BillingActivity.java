/*
 * Hosts the billing home screen: the single-pane base activity shows the fragment that
 * createFragment returns, and onCreate names the screen and sets the action bar title.
 */
package com.obtanor.atworkseries.billing.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.BillingHomeFragment;

public class BillingActivity extends SimpleSinglePaneActivity {
	
	@Override
	protected Fragment createFragment() {
		return new BillingHomeFragment();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place when the base class's
		// onCreate runs.
		screenName = "billing home";
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.title_menu_billing);

	}
	

}
