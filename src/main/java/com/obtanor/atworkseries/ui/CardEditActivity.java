/*
 * Hosts CardEditFragment, passing the launching intent's extras as its arguments. When the
 * fragment reports a result through handleResult, that intent is returned with RESULT_OK and the
 * activity finishes. For content type 5, Back first shows a confirmation dialog handled by
 * CardEditCallback; any other type leaves at once.
 */
package com.obtanor.atworkseries.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.dialog.ConfirmDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.CardEditFragment;
import com.obtanor.atworkseries.fragment.IntentResultCallback;

/**
 * Activity for adding/editing card/contacts.
 */
public class CardEditActivity extends SimpleSinglePaneActivity implements IntentResultCallback {

	/**
	 * Taken from the "type" extra, 0 if absent; only 5 asks for confirmation on Back.
	 */
	private int contentType;

	final void finishWithoutConfirm() {
		// Calls the base Back handling directly, skipping the confirmation check in this class's
		// override.
		super.onBackPressed();
	}

	private void showBackConfirmDialog() {
		ConfirmDialog dialog = new CardEditCallback(this);
		Bundle args = new Bundle();
		args.putString("msg", getString(R.string.msg_confirm_back_continue));
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "delete_dialog");
	}

	@Override
	protected Fragment createFragment() {
		Fragment ret = new CardEditFragment();
		ret.setArguments(bundleFromIntent(getIntent()));
		return ret;
	}

	@Override
	public void handleResult(Intent data) {
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (5 == contentType) {
			showBackConfirmDialog();
		} else {
			finishWithoutConfirm();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the value is set before the base class's creation runs.
		contentType = getIntent().getIntExtra("type", 0);
		
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
