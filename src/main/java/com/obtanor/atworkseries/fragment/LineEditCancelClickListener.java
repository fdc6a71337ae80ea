/*
 * Closes the line editor without saving when Cancel is tapped, and the dismiss still notifies the
 * edit listener.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class LineEditCancelClickListener implements View.OnClickListener {

    final InvoiceLineEditFragment fragment;

    LineEditCancelClickListener(InvoiceLineEditFragment f) {
        this.fragment = f;
    }

    public void onClick(View v) {
        fragment.dismiss();
    }

}
