/*
 * Passes the dialog's current filter to the callback's applyFilter when clicked, then dismisses
 * the dialog.
 */
package com.obtanor.atworkseries.billing.filter;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {
    final FilterDialog dialog;

    ApplyClickListener(FilterDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.listener.applyFilter(dialog.filter);
        dialog.dismiss();
    }

}
