/*
 * Sends a click to FilterDialog.pickCustomer, which opens the customer picker for that dialog.
 */
package com.obtanor.atworkseries.billing.filter;

import android.view.View;

class CustomerClickListener implements View.OnClickListener {
    final FilterDialog dialog;

    CustomerClickListener(FilterDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.pickCustomer();
    }

}
