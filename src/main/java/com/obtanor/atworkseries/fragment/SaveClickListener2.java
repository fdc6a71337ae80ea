package com.obtanor.atworkseries.fragment;

import android.view.View;

/**
 * Save button. save() recomputes totals, writes the line and dismisses.
 */
class SaveClickListener2 implements View.OnClickListener {

    final InvoiceLineEditFragment fragment;

    SaveClickListener2(InvoiceLineEditFragment f) {
        this.fragment = f;
    }

    public void onClick(View v) {
        fragment.save();
    }

}
