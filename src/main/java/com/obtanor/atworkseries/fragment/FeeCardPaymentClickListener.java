/*
 * Handles the payment button on the fee card using the status captured when the card was last
 * bound: with no fees it opens the fee editor, when payment is pending the payment editor, and for
 * any other status the payments list.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.model.PaymentStatus;

class FeeCardPaymentClickListener implements View.OnClickListener {
    private final VisitFeesFragment owner;
    private final PaymentStatus status;

    FeeCardPaymentClickListener(VisitFeesFragment owner, PaymentStatus status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public void onClick(View view) {
        if (!owner.hasFees)
            owner.openFeeEditor();
        else if (status == PaymentStatus.PENDING_PAYMENT)
            owner.confirmPayment();
        else
            owner.confirmRefund();
    }
}
