/*
 * Given to StatusDialog by BillingOptionsActivity.openInvoiceStatus; onStatusSaved takes no
 * action, so saving a status leaves this screen as it is.
 */
package com.obtanor.atworkseries.billing.ui;

import com.obtanor.atworkseries.billing.invoice.StatusCallback;

class InvoiceStatusCallback implements StatusCallback {
    private final BillingOptionsActivity activity;

    InvoiceStatusCallback(BillingOptionsActivity fa) {
        activity = fa;
    }

    @Override
    public void onStatusSaved() {
    }
}
