/*
 * Closes the status choice list when Done is pressed. Each choice has already been applied as its
 * box was toggled.
 */
package com.obtanor.atworkseries.billing.filter;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final FilterDialog dialog;

    DismissClickListener(FilterDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(DialogInterface alert, int which) {

        // Close dialog.
        alert.dismiss();
    }

}
