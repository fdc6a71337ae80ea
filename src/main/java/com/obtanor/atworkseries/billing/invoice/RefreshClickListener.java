/*
 * Click handler that opens the invoice fragment's fee dialog, whatever the invoice's payment
 * status.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final InvoiceFragment	owner;

	RefreshClickListener(InvoiceFragment d){
		owner = d;
	}

	@Override
	public void onClick(View v) {
			owner.showFeeDialog();
	}
}
