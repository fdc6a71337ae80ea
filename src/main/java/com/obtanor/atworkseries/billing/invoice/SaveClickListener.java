/*
 * Click handler that asks the invoice fragment to confirm deleting the invoice.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
	final InvoiceFragment	owner;

	SaveClickListener(InvoiceFragment d){
		owner = d;
	}

	@Override
	public void onClick(View v) {
			owner.confirmDeleteInvoice();
	}
}
