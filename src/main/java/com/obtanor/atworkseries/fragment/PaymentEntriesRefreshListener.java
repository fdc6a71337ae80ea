/*
 * After a payment is saved, tells the owning payment dialog to reload its entries.
 */
package com.obtanor.atworkseries.fragment;

class PaymentEntriesRefreshListener implements EditPaymentCallback {
	final PaymentDialogFragment owner;

	PaymentEntriesRefreshListener(PaymentDialogFragment dialogFragment) {
		this.owner = dialogFragment;
	}

	@Override
	public void onPaymentSaved() {
		owner.reloadEntries();
	}
}
