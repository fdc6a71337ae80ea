/*
 * Opens the item picker for the title field; a picked item fills the title, description, rate and
 * tax.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final InvoiceLineEditFragment fragment;

    SearchClickListener(InvoiceLineEditFragment f) {
        this.fragment = f;
    }

    public void onClick(View v) {
        fragment.openItemSearch(fragment.titleInput.getId());
    }

}
