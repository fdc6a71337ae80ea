/*
 * Handles taps on the fee card's add button: with no fees yet it opens the fee line editor,
 * otherwise the payment dialog.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class AddFeeClickListener implements View.OnClickListener {
    private final VisitFeesFragment owner;

    AddFeeClickListener(VisitFeesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (!owner.hasFees)
            owner.openFeeEditor();
        else
            owner.openPaymentDialog();
    }
}
