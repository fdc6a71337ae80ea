/*
 * Recomputes totals when the taxable toggle is clicked, which also shows or hides the tax field,
 * then focuses it.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class TaxableClickListener implements View.OnClickListener {

    final InvoiceLineEditFragment fragment;

    TaxableClickListener(InvoiceLineEditFragment f) {
        this.fragment = f;
    }

    public void onClick(View v) {
        fragment.updateTotals();
        fragment.taxInput.requestFocus();
    }

}
