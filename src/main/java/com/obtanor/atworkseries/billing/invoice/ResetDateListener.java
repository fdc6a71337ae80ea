/*
 * Click handler that calls the fragment's line editor with id 0 rather than a row id.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.View;

class ResetDateListener implements View.OnClickListener {
	final InvoiceFragment	owner;

	ResetDateListener(InvoiceFragment d){
		owner = d;
	}

	@Override
	public void onClick(View v) {
		owner.editLine(0);
	}
}
