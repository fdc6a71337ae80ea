/*
 * Dialog fragment titled with the customer's display name that lists the given item labels. A tap
 * on a label goes to FeeDeleteChoiceListener, which receives this dialog and the bill id.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obtanor.atworkseries.model.Customer;

class FeeDeleteDialog extends DialogFragment {

	final ItemLongClickListener owner;
	private final long customerId;
	private final String[] items;
	private final long billId;
	
	FeeDeleteDialog(ItemLongClickListener owner, long customerId, String[] items, long id) {
		this.owner = owner;
		this.customerId = customerId;
		this.items = items;
		billId = id;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The customer is loaded each time the dialog is built, and the code depends on loadEntity
		// returning a customer for this id, since getDisplayName is called on the result right
		// away.
		Customer customer = owner.f.dataManager.loadEntity(customerId);
		return new AlertDialog.Builder(getActivity())
		.setTitle(customer.getDisplayName())
		.setItems(items, new FeeDeleteChoiceListener(this, billId))
		.create();
	}	
}
