/*
 * Opens the payment method picker; the chosen name comes back through onPaytypeSelected, which
 * fills the payment type field.
 */
package com.obtanor.atworkseries.billing.ui;

import android.view.View;

class PaymentMethodClickListener implements View.OnClickListener {
    private final BillingOptionsActivity activity;

    PaymentMethodClickListener(BillingOptionsActivity fa) {
        activity = fa;
    }

    @Override
    public void onClick(View v) {
        activity.openPaymentMethods(activity.defaultItemField.getId());
    }
}
