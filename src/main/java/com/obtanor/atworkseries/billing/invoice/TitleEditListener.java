/*
 * Confirmation dialog that, once confirmed, deletes one invoice line by id and name from the store
 * and reloads the invoice; typed text is ignored.
 */
package com.obtanor.atworkseries.billing.invoice;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class TitleEditListener extends ConfirmDialog {
	final InvoiceFragment	owner;
	private final long		id;
	private final String	name;

	TitleEditListener(InvoiceFragment owner, long id, String name) {
		this.owner = owner;
		this.id = id;
		this.name = name;
	}

	@Override
	protected void onConfirmed(String typedValue) {
		owner.dataManager.deleteTranline(id, name, owner.store);
		owner.loadInvoice();
	}
}
