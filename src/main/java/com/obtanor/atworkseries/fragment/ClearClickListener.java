/*
 * Click handler for the clear button: it nulls both picked dates in the owning picker fragment and
 * redraws its labels.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

    final DateTimePickerFragment fragment;

    ClearClickListener(DateTimePickerFragment dateTimePickerFragment) {
        this.fragment = dateTimePickerFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clearDates();
    }

}
