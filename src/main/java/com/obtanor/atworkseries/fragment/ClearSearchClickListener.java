/*
 * Clear-button handler for the customer picker's search box.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final CustomerPickerFragment owner;

    ClearSearchClickListener(CustomerPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Emptying the text fires the box's text-change listeners, just as typing would.
        owner.searchBox.setText("");
    }
}
