/*
 * Forwards clicks on the invoice status button to BillingOptionsActivity.openInvoiceStatus, which
 * shows the status dialog.
 */
package com.obtanor.atworkseries.billing.ui;

import android.view.View;

class InvoiceStatusClickListener implements View.OnClickListener {
    private final BillingOptionsActivity activity;

    InvoiceStatusClickListener(BillingOptionsActivity fa) {
        activity = fa;
    }

    @Override
    public void onClick(View v) {
        activity.openInvoiceStatus();
    }
}
