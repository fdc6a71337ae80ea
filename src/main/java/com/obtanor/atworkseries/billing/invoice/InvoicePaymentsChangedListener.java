/*
 * Payments listener that reloads the invoice whenever its payments are reported as changed, so
 * totals and status on screen stay current.
 */
package com.obtanor.atworkseries.billing.invoice;

import com.obtanor.atworkseries.fragment.PaymentsChangedListener;

class InvoicePaymentsChangedListener implements PaymentsChangedListener {
	final InvoiceFragment	owner;

	InvoicePaymentsChangedListener(InvoiceFragment d) {
		owner = d;
	}

	@Override
	public void onPaymentsChanged() {
		owner.loadInvoice();
	}
}
