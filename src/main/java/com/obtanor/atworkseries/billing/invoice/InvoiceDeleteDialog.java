/*
 * Dialog fragment titled with the customer's display name that lists the given labels. A pick goes
 * to InvoiceDeleteChoiceListener, which receives this dialog and the bill id.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obtanor.atworkseries.model.Customer;

class InvoiceDeleteDialog extends DialogFragment {

	final SalesRegisterItemLongClickListener owner;
	private final long customerId;
	private final String[] items;
	private final long billId;
	
	InvoiceDeleteDialog(SalesRegisterItemLongClickListener owner, long customerId, String[] items, long id) {
		this.owner = owner;
		this.customerId = customerId;
		this.items = items;
		billId = id;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Reads the data manager of the sales register fragment reached through the long-click
		// listener. The code relies on loadEntity returning a customer, since its display name
		// becomes the title.
		Customer customer = owner.owner.dataManager.loadEntity(customerId);
		return new AlertDialog.Builder(getActivity())
		.setTitle(customer.getDisplayName())
		.setItems(items, new InvoiceDeleteChoiceListener(this, billId))
		.create();
	}	
}
