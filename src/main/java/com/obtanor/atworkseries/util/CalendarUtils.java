package com.obtanor.atworkseries.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.Task;

public class CalendarUtils {

	/**
	 * Open the calendar to insert an event for a task, titled with the
	 * customer name and the task title.
	 * @param activity - Activity that starts the calendar
	 * @param company - Company supplying the event location and e-mail
	 * @param task - Task supplying the start time and title
	 */
	public static void addCalendarEvent(Activity activity, CompanyInfo company, Task task) {
		Customer item = task.getItem();
		String title = item.getName() + ": " + task.getTitle();
		long start = task.getStartDate().getTimeInMillis();
		activity.startActivity(new Intent(Intent.ACTION_INSERT).setType(
				"vnd.android.cursor.item/event").putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
				start).putExtra(Events.ALL_DAY, false).putExtra(
				Events.TITLE, title).putExtra(Events.EVENT_LOCATION,
				company.getAddress()).putExtra(Events.AVAILABILITY,
				Events.AVAILABILITY_FREE).putExtra(Events.ACCESS_LEVEL,
				Events.ACCESS_PRIVATE).putExtra(Intent.EXTRA_EMAIL,
				company.getEmail()));
	}
	
}
