/*
 * Confirmation dialog that, once confirmed, deletes the whole transaction from the store and
 * closes the invoice dialog; typed text is ignored.
 */
package com.obtanor.atworkseries.billing.invoice;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class PaymentEditListener extends ConfirmDialog {
	final InvoiceFragment	owner;

	PaymentEditListener(InvoiceFragment owner) {
		this.owner = owner;
	}

	@Override
	protected void onConfirmed(String typedValue) {
		owner.dataManager.deleteTransaction(owner.store, owner.transactionId);
		owner.closeDialog();
	}
}
