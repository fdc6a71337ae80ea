/*
 * Recomputes the line totals when the percent or amount discount toggle is clicked, then moves
 * focus to the discount field.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class DiscountPctClickListener implements View.OnClickListener {

    final InvoiceLineEditFragment fragment;

    DiscountPctClickListener(InvoiceLineEditFragment f) {
        this.fragment = f;
    }

    public void onClick(View v) {
        fragment.updateTotals();
        fragment.discountInput.requestFocus();
    }

}
