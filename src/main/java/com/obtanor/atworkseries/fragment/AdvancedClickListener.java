/*
 * Toggles the line editor's advanced block when clicked, but only while its tax or discount block
 * is visible.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class AdvancedClickListener implements View.OnClickListener {

    final InvoiceLineEditFragment fragment;

    AdvancedClickListener(InvoiceLineEditFragment f) {
        this.fragment = f;
    }

    public void onClick(View v) {
        if (fragment.isExtrasVisible()) {
            fragment.toggleAdvanced();
        }
    }

}
