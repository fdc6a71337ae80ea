/*
 * Click handler that closes the invoice fragment's dialog, with no other action.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final InvoiceFragment	owner;

	ReloadClickListener(InvoiceFragment d){
		owner = d;
	}

	@Override
	public void onClick(View v) {
			owner.closeDialog();
	}
}
