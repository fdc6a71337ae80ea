/*
 * Last step of invoice deletion: on confirm, the owner chain runs back through the choice
 * listener, InvoiceDeleteDialog and the long-click listener to SalesRegisterFragment, which
 * deletes the transaction and reloads its list.
 */
package com.obtanor.atworkseries.billing.invoice;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class InvoiceDeleteConfirmDialog extends ConfirmDialog {

	final InvoiceDeleteChoiceListener owner;
	private final long billId;
	
	InvoiceDeleteConfirmDialog(InvoiceDeleteChoiceListener owner, long id) {
		this.owner = owner;
		this.billId = id;
	}

	@Override
	protected void onConfirmed(String message) {
		owner.owner.owner.owner.dataManager.deleteTransaction(owner.owner.owner.owner.profile, billId);
		// The reload follows the delete, so the rebuilt register no longer holds the removed
		// transaction.
		owner.owner.owner.owner.reloadSales();
	}
}
