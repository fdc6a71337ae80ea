/*
 * Payment edit callback that reloads the invoice after a payment is saved.
 */
package com.obtanor.atworkseries.billing.invoice;

import com.obtanor.atworkseries.fragment.EditPaymentCallback;

class InvoiceRefreshListener implements EditPaymentCallback {
	final InvoiceFragment	owner;

	InvoiceRefreshListener(InvoiceFragment d) {
		owner = d;
	}

	@Override
	public void onPaymentSaved() {
		owner.loadInvoice();
	}
}
