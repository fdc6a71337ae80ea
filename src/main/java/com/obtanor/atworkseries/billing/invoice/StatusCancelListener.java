/*
 * Cancel button handler that dismisses the status dialog without saving.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.View;

class StatusCancelListener implements View.OnClickListener {
	final StatusDialog	owner;

	StatusCancelListener(StatusDialog d){
		owner = d;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
