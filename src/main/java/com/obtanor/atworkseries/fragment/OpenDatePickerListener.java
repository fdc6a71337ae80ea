/*
 * Opens a calendar date picker seeded from the Calendar that the payment dialog keeps as the tag
 * of its date button. The dialog itself is passed as the picker's callback.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;

import java.util.Calendar;

class OpenDatePickerListener implements View.OnClickListener {
    final PaymentDialogFragment outer;

    OpenDatePickerListener(PaymentDialogFragment paymentDialogFragment) {
        this.outer = paymentDialogFragment;
    }

    @Override
    public void onClick(View view) {
        // The button's tag must already hold a Calendar; with a null tag the first get fails.
        Calendar cal = (Calendar) outer.dateButton.getTag();
        CalendarDatePickerDialog.newInstance(outer, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show(outer.getFragmentManager(), "fromdate_picker");
    }
}
