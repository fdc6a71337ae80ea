/*
 * Click handler for the from-date block: it opens the date picker tagged with that block's id,
 * starting from the from calendar, which may be null.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class FromDateClickListener implements View.OnClickListener {

    final DateTimePickerFragment fragment;

    FromDateClickListener(DateTimePickerFragment dateTimePickerFragment) {
        this.fragment = dateTimePickerFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showDatePicker(fragment.fromDateBlock.getId(), fragment.fromCalendar);
    }

}
