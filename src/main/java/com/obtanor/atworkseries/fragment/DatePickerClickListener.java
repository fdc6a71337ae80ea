/*
 * Opens a calendar date picker set to the epoch milliseconds stored in the date button's tag,
 * which createVisitCard sets and onDialogTimeSet keeps current. The selection goes to a
 * DateSetListener built with both buttons, the visit status and the status icon.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Calendar;

class DatePickerClickListener implements View.OnClickListener {
	final CardEditFragment fragment;
	private final Button dateButton;
	private final Button timeButton;
	private final String visitStatus;	
	private final ImageView statusIcon;
	
	DatePickerClickListener(CardEditFragment fragment, Button date, Button time, String status, ImageView view){
		this.fragment = fragment;
		this.dateButton = date;
		this.timeButton = time;
		this.visitStatus = status;
		this.statusIcon = view;
	} 
	
	@Override
	public void onClick(View v) {
		// The tag must hold a Long, because a missing tag would unbox null and throw on the next
		// line.
		Long millis = (Long) dateButton.getTag();
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		
		int year = c.get(Calendar.YEAR);
		// Calendar months count from 0, and the value is passed on unchanged.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

	    com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog calendarDatePickerDialog = 
	    		com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog.newInstance(
	                new DateSetListener(fragment, dateButton, timeButton, visitStatus, statusIcon), 
	                year, month, day);

	    calendarDatePickerDialog.
	            show(fragment.getFragmentManager(), "date_picker");		
	}
}
