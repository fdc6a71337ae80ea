/*
 * Click handler for the to-time block: it opens the time picker and records that block's id, so
 * the chosen time goes into the to calendar.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class ToTimeClickListener implements View.OnClickListener {

    final DateTimePickerFragment fragment;

    ToTimeClickListener(DateTimePickerFragment dateTimePickerFragment) {
        this.fragment = dateTimePickerFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showTimePicker(fragment.toTimeBlock.getId());
    }

}
