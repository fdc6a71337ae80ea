package com.obtanor.atworkseries.fragment;

import android.view.View;

/**
 * Click handler attached to the payment dialog's search button.
 */
class SearchClickListener2 implements View.OnClickListener {
    final EditPaymentDialog dialog;

    SearchClickListener2(EditPaymentDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
    }
}
