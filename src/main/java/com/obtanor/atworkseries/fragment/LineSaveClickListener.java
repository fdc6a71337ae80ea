/*
 * Saves the edited line on tap; save recomputes totals first, writes the line, then dismisses.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class LineSaveClickListener implements View.OnClickListener {

    final InvoiceLineEditFragment fragment;

    LineSaveClickListener(InvoiceLineEditFragment f) {
        this.fragment = f;
    }

    public void onClick(View v) {
        fragment.save();
    }

}
