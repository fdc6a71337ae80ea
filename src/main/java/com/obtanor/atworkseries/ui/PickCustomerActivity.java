/*
 * Single-pane picker hosting CustomerPickerFragment; whatever intent handleIntent receives goes
 * back to the caller as an OK result, and the screen closes.
 */
package com.obtanor.atworkseries.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.fragment.CustomerPickerFragment;
import com.obtanor.atworkseries.fragment.IntentHandlerCallback;

/**
 * Screen for picking a customer.
 */
public class PickCustomerActivity extends SimpleSinglePaneActivity implements IntentHandlerCallback {
	
	@Override
	protected Fragment createFragment() {
		return new CustomerPickerFragment();
	}
	
	/**
	 * Returns the picked result to the caller.
	 */
	@Override
	public void handleIntent(Intent data) {
		setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Requested before super.onCreate, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		screenName = "customer pick";
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}
}
