/*
 * Opens the line editor for the tapped invoice row, using the row id the adapter supplies rather
 * than its position.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.View;
import android.widget.AdapterView;

class InvoiceItemClickListener implements AdapterView.OnItemClickListener {
	final InvoiceFragment	owner;

	InvoiceItemClickListener(InvoiceFragment f) {
		owner = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.editLine(id);
	}
}
