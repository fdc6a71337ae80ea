/*
 * Applies a date picked in a calendar dialog to a visit's date and time buttons, keeping the time
 * of day from the millisecond value stored in the date button's tag. The new value is written back
 * to that tag and passed, with the status tag string, to the owner's updateVisitBackground.
 */
package com.obtanor.atworkseries.fragment;

import android.widget.Button;
import android.widget.ImageView;

import com.obtanor.atworkseries.util.AppUtils;

import java.text.DateFormat;
import java.util.Calendar;

class DateSetListener implements com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog.OnDateSetListener
{

	public DateSetListener(CardEditFragment cardEditFragment, Button dateButton, Button timeButton, String date,
			ImageView colorView)
	{
		owner = cardEditFragment;
		this.dateButton = dateButton;
		this.timeButton = timeButton;
		this.colorView = colorView;
		tag = date;
	}

	@Override
	public void onDateSet(com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth)
	{
		Long tag2 = (Long) dateButton.getTag();
		Calendar instance = Calendar.getInstance();
		// The tag supplies the time of day: a tag at 09:15 gives 09:15 on the picked day.
		instance.setTimeInMillis(tag2);
		instance.set(Calendar.YEAR, year);
		// The picked month goes into Calendar.MONTH unchanged, so it has to use Calendar's
		// zero-based numbering.
		instance.set(Calendar.MONTH, monthOfYear);
		instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		DateFormat t = DateFormat.getTimeInstance(DateFormat.SHORT);
		String newDate = AppUtils.formatDateWithStyle(owner.profile, instance.getTime(), DateFormat.LONG);
		String newTime = t.format(instance.getTime());
		dateButton.setText(newDate);
		timeButton.setText(newTime);
		dateButton.setTag(instance.getTimeInMillis());
		owner.updateVisitBackground(instance.getTimeInMillis(), tag, colorView);
	}

	final CardEditFragment owner;
	private Button dateButton;
	private Button timeButton;
	private String tag;
	private ImageView colorView;
}
