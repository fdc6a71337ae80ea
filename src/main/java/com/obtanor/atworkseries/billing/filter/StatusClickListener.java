/*
 * Sends a click to FilterDialog.pickStatus, which shows the status multi-choice list.
 */
package com.obtanor.atworkseries.billing.filter;

import android.view.View;

class StatusClickListener implements View.OnClickListener {
    final FilterDialog dialog;

    StatusClickListener(FilterDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.pickStatus();
    }

}
