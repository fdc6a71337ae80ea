/*
 * Cancel-button handler for DateTimePickerFragment. It calls finish on the fragment's activity and
 * sets no result, so the caller sees the activity's default result.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

/**
 * Closes the host activity without delivering any range.
 */
class DateTimeCancelClickListener implements View.OnClickListener {

    final DateTimePickerFragment fragment;

    DateTimeCancelClickListener(DateTimePickerFragment dateTimePickerFragment) {
        this.fragment = dateTimePickerFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }

}
