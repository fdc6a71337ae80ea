/*
 * Reloads the fee totals and card after the payment editor reports a saved payment.
 */
package com.obtanor.atworkseries.fragment;

class PaymentCallback implements EditPaymentCallback {
    private final VisitFeesFragment owner;

    PaymentCallback(VisitFeesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPaymentSaved() {
        owner.loadFees();
    }
}
