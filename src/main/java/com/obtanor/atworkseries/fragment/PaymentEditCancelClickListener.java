/*
 * Cancel handler that dismisses the payment editor without saving and without calling its
 * listener.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class PaymentEditCancelClickListener implements View.OnClickListener {
    final EditPaymentDialog dialog;

    PaymentEditCancelClickListener(EditPaymentDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
