/*
 * Click handler that asks the invoice fragment to show its menu, anchored on the clicked view.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.View;

class ClickDelegateListener implements View.OnClickListener {
	final InvoiceFragment	owner;

	ClickDelegateListener(InvoiceFragment f){
		owner = f;
	}

	@Override
	public void onClick(View view) {
		owner.showMenu(view);
	}
}
