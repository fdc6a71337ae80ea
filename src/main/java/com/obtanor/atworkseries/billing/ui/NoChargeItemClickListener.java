/*
 * Opens the item picker with the no-charge item field's view id as fieldId; onItemPicked acts only
 * on the default item field's id.
 */
package com.obtanor.atworkseries.billing.ui;

import android.view.View;

class NoChargeItemClickListener implements View.OnClickListener {
    private final BillingOptionsActivity activity;

    NoChargeItemClickListener(BillingOptionsActivity billingOptionsActivity) {
        this.activity = billingOptionsActivity;
    }

    @Override
    public void onClick(View v) {
        activity.openItemPicker(activity.noChargeItemField.getId());
    }
}
