/*
 * Click handler for the from-time block: it opens the time picker and records that block's id, so
 * the chosen time goes into the from calendar.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class FromTimeClickListener implements View.OnClickListener {

    final DateTimePickerFragment fragment;

    FromTimeClickListener(DateTimePickerFragment dateTimePickerFragment) {
        this.fragment = dateTimePickerFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showTimePicker(fragment.fromTimeBlock.getId());
    }

}
