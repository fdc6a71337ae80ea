/*
 * Reloads the fee totals and card whenever the payments dialog reports changed payments.
 */
package com.obtanor.atworkseries.fragment;

class RefundCallback implements PaymentsChangedListener {
    private final VisitFeesFragment owner;

    RefundCallback(VisitFeesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPaymentsChanged() {
        owner.loadFees();
    }
}
