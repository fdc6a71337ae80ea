/*
 * Confirmation dialog: when the user confirms, it calls deleteCustomer on the owning customer
 * screen and does not read the target string.
 */
package com.obtanor.atworkseries;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class DeleteCustomerDialog extends ConfirmDialog {

	final CustomerViewActivity activity;

	DeleteCustomerDialog(CustomerViewActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onConfirmed(String target) {
		activity.deleteCustomer();
	}
}
