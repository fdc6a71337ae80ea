/*
 * Save-button handler that runs EditPaymentDialog.save, which may reject a blank amount or write
 * and close.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class PaymentSaveClickListener implements View.OnClickListener {
    final EditPaymentDialog dialog;

    PaymentSaveClickListener(EditPaymentDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.save();
    }
}
