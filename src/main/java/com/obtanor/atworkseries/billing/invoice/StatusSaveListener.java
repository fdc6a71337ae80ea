/*
 * Save button handler that writes all edited status names through the status dialog.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.View;

class StatusSaveListener implements View.OnClickListener {
	final StatusDialog	owner;

	StatusSaveListener(StatusDialog dlg){
		owner = dlg;
	}

	@Override
	public void onClick(View v) {
		owner.saveStatuses();
	}
}
