/*
 * Activity that only adds Up-button handling: the home item finishes it, and every other menu item
 * is reported as not handled.
 */
package com.obtanor.atworkseries.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.obtanor.atworkseries.BaseActivity;

public class BackupDbActivity extends BaseActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:

		}
		return false;
	}
}
