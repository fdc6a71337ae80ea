/*
 * Click handler for the save button: it makes the picker fragment normalize its dates and report
 * them to the host listener.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final DateTimePickerFragment fragment;

    SaveClickListener(DateTimePickerFragment dateTimePickerFragment) {
        this.fragment = dateTimePickerFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitRange();
    }

}
