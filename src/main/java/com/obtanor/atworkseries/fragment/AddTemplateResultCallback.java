/*
 * Confirmation dialog whose onConfirmed hook ignores the extra data and calls savePayments on the
 * payment fragment given to its constructor.
 */
package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class AddTemplateResultCallback extends ConfirmDialog {
    final PaymentDialogFragment fragment;

    AddTemplateResultCallback(PaymentDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onConfirmed(String extraData) {
        this.fragment.savePayments();
    }
}
