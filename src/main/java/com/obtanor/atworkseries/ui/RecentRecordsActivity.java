/*
 * Single-pane host for RecentRecordsFragment with no title bar, and with the base class's
 * animation turned off through shouldAnimate.
 */
package com.obtanor.atworkseries.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.fragment.RecentRecordsFragment;

public class RecentRecordsActivity extends SimpleSinglePaneActivity {
	
	@Override
	protected Fragment createFragment() {
		return new RecentRecordsFragment();
	}
	
	@Override
	protected boolean shouldAnimate() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, ahead of any content being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		screenName = "recent records";
		super.onCreate(savedInstanceState);
	}
}
