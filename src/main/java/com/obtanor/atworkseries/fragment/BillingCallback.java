/*
 * Reacts to the invoice lines dialog opened from the fees screen: a changed line reloads the fee
 * totals and card, while a removed line shows the upgrade prompt, passing 2.
 */
package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.billing.invoice.InvoiceLineCallback;
import com.obtanor.atworkseries.util.ActivityLauncher;

class BillingCallback implements InvoiceLineCallback {
    private final VisitFeesFragment owner;

    BillingCallback(VisitFeesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLineChanged() {
        owner.loadFees();
    }

    @Override
    public void onLineRemoved() {
        ActivityLauncher.showUpgradePrompt(owner.getActivity(), 2);
    }
}
