/*
 * A confirmation dialog that can close a given activity once confirmed; the owning fragment, the
 * finish flag and the activity are fixed at construction.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class AlertMessageDialog extends ConfirmDialog {

	final BaseFragment owner;
	private final boolean finishOnDismiss;
	private final Activity activity;

	/* package */AlertMessageDialog(BaseFragment baseFragment,
			boolean finishOnDismiss2, Activity activity2) {
		this.owner = baseFragment;
		this.finishOnDismiss = finishOnDismiss2;
		this.activity = activity2;
	}

	@Override
	protected void onConfirmed(String message) {
		// With the flag false the activity is never touched, which is why showMessage can pass
		// null for it.
		if (finishOnDismiss) {
			activity.finish();
		}
	}
}
