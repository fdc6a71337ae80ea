/*
 * Saves the discount switch as company preference "if_dt" and then reloads settings.
 */
package com.obtanor.atworkseries.billing.ui;

import android.view.View;
import android.widget.ToggleButton;

class DiscountToggleListener implements View.OnClickListener {
    private final BillingOptionsActivity activity;
    private final ToggleButton toggleButton;

    DiscountToggleListener(BillingOptionsActivity fa, ToggleButton discountButton) {
        activity = fa;
        toggleButton = discountButton;
    }

    @Override
    public void onClick(View v) {
        // A ToggleButton flips its checked state before click listeners run, so this is the new
        // state. Checked stores "3" and unchecked stores "1"; BillingOptionsActivity treats
        // anything but "1" as enabled.
        boolean discountEnabled = toggleButton.isChecked();

        activity.session.saveCompanyPreference(activity.appSettings.getCompanyId(), "if_dt",
                discountEnabled ? "3" : "1");
        activity.loadSettings();
    }
}
