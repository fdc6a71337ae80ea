package com.obtanor.atworkseries.fragment;

/**
 * Reloads the payment dialog entries after a payment is saved.
 */
class RefreshListener2 implements EditPaymentCallback {
	final PaymentDialogFragment owner;

	RefreshListener2(PaymentDialogFragment dialogFragment) {
		this.owner = dialogFragment;
	}

	@Override
	public void onPaymentSaved() {
		owner.reloadEntries();
	}
}
