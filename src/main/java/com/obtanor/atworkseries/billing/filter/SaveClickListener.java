/*
 * Passes the dialog's current filter to the callback's saveFilter when clicked, then dismisses the
 * dialog.
 */
package com.obtanor.atworkseries.billing.filter;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final FilterDialog dialog;

    SaveClickListener(FilterDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.listener.saveFilter(dialog.filter);
        dialog.dismiss();
    }

}
