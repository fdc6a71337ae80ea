/*
 * Line edit listener that reloads the invoice when an edit closes and tells the fragment's
 * callback a line was removed when an edit is aborted.
 */
package com.obtanor.atworkseries.billing.invoice;

import com.obtanor.atworkseries.fragment.LineEditListener;

class InvoiceChangeListener implements LineEditListener {
	final InvoiceFragment	owner;

	InvoiceChangeListener(InvoiceFragment d) {
		owner = d;
	}

	@Override
	public void onEditDismissed() {
		owner.loadInvoice();
	}

	@Override
	public void onEditAborted() {
		owner.callback.onLineRemoved();
	}
}
