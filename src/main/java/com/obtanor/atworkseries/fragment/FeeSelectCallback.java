/*
 * Reloads the fee totals and card once the payment dialog opened from the balance block completes.
 */
package com.obtanor.atworkseries.fragment;

class FeeSelectCallback implements Callback {
    private final VisitFeesFragment owner;

    FeeSelectCallback(VisitFeesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.loadFees();
    }
}
