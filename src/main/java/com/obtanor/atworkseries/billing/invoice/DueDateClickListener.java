/*
 * Click handler that opens a calendar date picker preset to the date kept on the fragment's date
 * view, with the fragment receiving the chosen date.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.View;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;

import java.util.Calendar;

/**
 * Opens date picker
 */
class DueDateClickListener implements View.OnClickListener {
	final InvoiceFragment	owner;

	DueDateClickListener(InvoiceFragment f){
		owner = f;
	}

	@Override
	public void onClick(View view) {
		// The date view's tag must hold a non-null Calendar; its year, month and day are passed to
		// the picker unchanged.
		Calendar cal = (Calendar) owner.dateView.getTag();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		CalendarDatePickerDialog dpPopup = CalendarDatePickerDialog.newInstance(owner, year, month, day);
		dpPopup.show(owner.getFragmentManager(), "fromdate_picker");
	}
}
