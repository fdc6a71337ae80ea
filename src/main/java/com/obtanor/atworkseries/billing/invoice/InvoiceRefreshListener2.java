package com.obtanor.atworkseries.billing.invoice;

import com.obtanor.atworkseries.fragment.PaymentsChangedListener;

/**
 * Reloads the invoice whenever its payment list changes.
 */
class InvoiceRefreshListener2 implements PaymentsChangedListener {
	final InvoiceFragment	owner;

	InvoiceRefreshListener2(InvoiceFragment d) {
		owner = d;
	}

	@Override
	public void onPaymentsChanged() {
		owner.loadInvoice();
	}
}
