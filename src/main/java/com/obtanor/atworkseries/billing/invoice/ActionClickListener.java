/*
 * Click handler that opens a dialog on the invoice fragment, choosing which one from a payment
 * status fixed when the listener was built.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.View;

import com.obtanor.atworkseries.model.PaymentStatus;

class ActionClickListener implements View.OnClickListener {
	final InvoiceFragment	owner;
	private final PaymentStatus	docStatus;

	ActionClickListener(InvoiceFragment f, PaymentStatus status){
		owner = f;
		docStatus = status;
	}

	@Override
	public void onClick(View v) {
		// Pending and partially paid documents get the payment dialog; every other status, null
		// included, gets the fee dialog.
		if (docStatus == PaymentStatus.PENDING_PAYMENT || docStatus == PaymentStatus.PARTIALLY_PAID) {
			owner.showPaymentDialog();
		} else {
			owner.showFeeDialog();
		}
	}
}
