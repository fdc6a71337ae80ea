/*
 * Opens the item picker with the default item field's view id, which onItemPicked in
 * BillingOptionsActivity matches to apply the result.
 */
package com.obtanor.atworkseries.billing.ui;

import android.view.View;

class DefaultItemClickListener implements View.OnClickListener {
    private final BillingOptionsActivity activity;

    DefaultItemClickListener(BillingOptionsActivity fa) {
        activity = fa;
    }

    @Override
    public void onClick(View v) {
        activity.openItemPicker(activity.defaultItemField.getId());
    }
}
