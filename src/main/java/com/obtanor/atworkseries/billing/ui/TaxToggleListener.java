/*
 * Saves the tax switch as company preference "if_tt" and then reloads settings.
 */
package com.obtanor.atworkseries.billing.ui;

import android.view.View;
import android.widget.ToggleButton;

class TaxToggleListener implements View.OnClickListener {
    private final BillingOptionsActivity activity;
    private final ToggleButton toggleButton;

    TaxToggleListener(BillingOptionsActivity fa, ToggleButton taxButton) {
        this.activity = fa;
        toggleButton = taxButton;
    }

    @Override
    public void onClick(View v) {
        // The button has already flipped when onClick runs. Checked stores "2" and unchecked
        // stores "1"; onCreate reads a tax type of 1 as tax off.
        boolean taxEnabled = toggleButton.isChecked();

        activity.session.saveCompanyPreference(activity.appSettings.getCompanyId(), "if_tt",
                taxEnabled ? "2" : "1");
        activity.loadSettings();
    }
}
