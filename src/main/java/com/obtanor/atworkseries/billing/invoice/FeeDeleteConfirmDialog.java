/*
 * Last step of payment deletion: when the user confirms, it follows the owner chain back past the
 * choice listener and FeeDeleteDialog, deletes the payment for the stored bill id, and reloads the
 * payments.
 */
package com.obtanor.atworkseries.billing.invoice;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class FeeDeleteConfirmDialog extends ConfirmDialog {

	final FeeDeleteChoiceListener owner;
	private final long billId;
	
	FeeDeleteConfirmDialog(FeeDeleteChoiceListener owner, long id) {
		this.owner = owner;
		this.billId = id;
	}

	@Override
	protected void onConfirmed(String message) {
		owner.owner.owner.f.dataManager.deletePayment(owner.owner.owner.f.profile, billId);
		// The reload runs after the delete, so the refreshed list no longer holds the removed
		// payment.
		owner.owner.owner.f.reloadPayments();
	}
}
