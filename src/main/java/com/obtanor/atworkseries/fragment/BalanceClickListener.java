/*
 * Forwards taps on the fees screen's balance block to the owner's addVisitFee, which opens the
 * payment dialog for this visit.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class BalanceClickListener implements View.OnClickListener {
    private final VisitFeesFragment owner;

    BalanceClickListener(VisitFeesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.addVisitFee();
    }
}
