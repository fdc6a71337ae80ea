/*
 * Click handler for the to-date block: it opens the date picker tagged with that block's id,
 * starting from the to calendar, which may be null.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class ToDateClickListener implements View.OnClickListener {

    final DateTimePickerFragment fragment;

    ToDateClickListener(DateTimePickerFragment dateTimePickerFragment) {
        this.fragment = dateTimePickerFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showDatePicker(fragment.toDateBlock.getId(), fragment.toCalendar);
    }

}
