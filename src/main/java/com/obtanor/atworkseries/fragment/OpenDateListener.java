/*
 * Date-button handler for EditPaymentDialog that opens a calendar picker set to the date held in
 * the button's tag.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;

import java.util.Calendar;

class OpenDateListener implements View.OnClickListener {
    final EditPaymentDialog dialog;

    OpenDateListener(EditPaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Calendar cal = (Calendar) dialog.dateButton.getTag();
        // The dialog itself is the OnDateSetListener, so the chosen date comes back to its
        // onDateSet.
        CalendarDatePickerDialog.newInstance(dialog, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show(dialog.getFragmentManager(), "fromdate_picker");
    }
}
