/*
 * Passes the clicked list row's id, not its position, to the owning PaymentDialogFragment's
 * showDatePicker.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener
{

	ItemClickListener(PaymentDialogFragment paymentDialogFragment)
	{
		owner = paymentDialogFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		owner.showDatePicker(id);
	}

	final PaymentDialogFragment owner;
}
