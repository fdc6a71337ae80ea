/*
 * Binds each row of an appointment cursor, which joins project, customer and status columns, into
 * a list item. Each item shows the scheduled date and time, a today, yesterday or tomorrow label,
 * a colored status marker, the customer's name, the purpose and the last visit date. The host
 * fragment's profile, current calendar, date format and near-day strings are read on every bind,
 * so they must be ready before the list binds. Tapping a row's date block passes that row's id and
 * date to a DateBlockClickListener, which marks the row for rescheduling on the fragment and opens
 * its visit menu.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.util.AppUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppointmentAdapter extends CursorAdapter {

    /**
     * Keeps the fragment for its formatting settings and callbacks, and hands the cursor to
     * CursorAdapter.
     */
    public AppointmentAdapter(VisitHomeFragment vhf, Context context, Cursor c) {
        super(context, c);

        fragment = vhf;
    }

    public void bindView(View contentView, Context context, Cursor cursor) {
        long rowId = AppDatabase.getLongColumn(cursor, "_id");
        long entityId = AppDatabase.getLongColumn(cursor, "pr_entity_id");
        Calendar projectDate = AppDatabase.getCalendarColumn(cursor, "pr_date");
        String projectText = AppDatabase.getStringColumn(cursor, "pr_name");
        String projectCategory = AppDatabase.getStringColumn(cursor, "pr_cat");
        String fName = AppDatabase.getStringColumn(cursor, "en_fname");
        String lName = AppDatabase.getStringColumn(cursor, "en_lname");
        String phone1 = AppDatabase.getStringColumn(cursor, "en_phone1");
        String phone2 = AppDatabase.getStringColumn(cursor, "en_phone2");
        String statusText = AppDatabase.getStringColumn(cursor, "st_name");
        String statusType = AppDatabase.getStringColumn(cursor, "st_type");
        int projectStatus = AppDatabase.getIntColumn(cursor, "pr_status");
        // This may be null, which leaves the last-visit text empty so its view is hidden further
        // down.
        Calendar lastEventDate = AppDatabase.getCalendarColumn(cursor, "LAST_EVENT_DATE");
        String lastEventDateText = "";
        if (lastEventDate != null) {
            lastEventDateText = AppUtils.formatDate(fragment.profile, lastEventDate.getTime());
        }

        // A null project date leaves scheduled at 0, which skips all date work. The three date
        // views are then set to empty text, which clears any values left from a recycled row.
        long scheduled = 0;
        if (projectDate != null) {
            scheduled = projectDate.getTimeInMillis();
        }

        TextView dateView = (TextView) contentView.findViewById(R.id.date);
        TextView dateNearView = (TextView) contentView.findViewById(R.id.date_near);
        TextView timeView = (TextView) contentView.findViewById(R.id.time);

        String dateText = "";
        String dateNearText = "";
        String timeText = "";
        if (scheduled > 0) {
            Date startDateTime = projectDate.getTime();
            timeText = DateFormat.getTimeInstance(DateFormat.SHORT).format(startDateTime);

            // Dates in the fragment's current year get the short form in medium text. A visit in
            // any other year, such as one in the next year, gets the full date in small text.
            int currYear = fragment.calendar.get(Calendar.YEAR);
            if (currYear == projectDate.get(Calendar.YEAR)) {
                dateText = AppUtils.formatShortDate(fragment.profile, startDateTime, true);
                dateView.setTextAppearance(fragment.getActivity(), android.R.style.TextAppearance_Medium);
            } else {
                dateText = AppUtils.formatDate(fragment.profile, startDateTime);
                dateView.setTextAppearance(fragment.getActivity(), android.R.style.TextAppearance_Small);
            }

            // Near-day labels are found by comparing formatted strings, so the fragment's today,
            // yesterday and tomorrow texts must be built with this same dateFormat. Only the
            // fields that dateFormat prints decide a match.
            String displayDate = fragment.dateFormat.format(startDateTime);
            if (fragment.todayText.equals(displayDate)) {
                dateNearText = context.getString(R.string.title_today);
            } else if (fragment.yesterdayText.equals(displayDate)) {
                dateNearText = context.getString(R.string.title_yesterday);
            } else if (fragment.tomorrowText.equals(displayDate)) {
                dateNearText = context.getString(R.string.title_tomorrow);
            }
        }

        dateView.setText(dateText);
        dateNearView.setText(dateNearText);
        // The near-day view is shown only when one of the three labels matched.
        dateNearView.setVisibility(AppUtils.isNotBlank(dateNearText) ?
                View.VISIBLE : View.GONE);
        timeView.setText(timeText);

        // The drawable returned for the status type and date also picks the near-date text color
        // below. Any drawable other than green, red or blue falls back to gray.
        int status = Task.getStatusColor(statusType, projectDate);

        TextView statusLabelView = (TextView) contentView.findViewById(R.id.visit_status_text);
        ImageView statusView = (ImageView) contentView.findViewById(R.id.visit_status);
        statusLabelView.setText(statusText.toUpperCase());
        statusView.setBackgroundResource(status);

        int nearDateColor = R.color.gray;
        if (status == R.drawable.rectangle_green) {
            nearDateColor = R.color.android_green;
        } else if (status == R.drawable.rectangle_red) {
            nearDateColor = R.color.android_red;
        } else if (status == R.drawable.rectangle_blue) {
            nearDateColor = R.color.android_blue;
        }
        dateNearView.setTextColor(fragment.getResources().getColor(nearDateColor));

        // The Customer is built here only to compose the display name from the first and last
        // names.
        Customer client = new Customer(entityId, fName, lName);
        ((TextView) contentView.findViewById(R.id.visit_title)).setText(client.getFullName());

        TextView purposeView = (TextView) contentView.findViewById(R.id.visit_purpose);
        TextView lastDateView = (TextView) contentView.findViewById(R.id.visit_date_last);

        // A category and a name join as "Category : Name". With a blank category only the trimmed
        // name remains, and the purpose view hides when that result is blank too.
        if (AppUtils.isNotBlank(projectCategory)) {
            projectCategory += " : ";
        } else {
            projectCategory = "";
        }
        projectCategory +=  AppUtils.trimString(projectText);

        purposeView.setText(projectCategory);
        purposeView.setVisibility(AppUtils.isNotBlank(projectCategory) ?
                View.VISIBLE : View.GONE);
        // The label text is always set, but it is visible only when a last event date was
        // formatted.
        lastDateView.setText(fragment.getString(R.string.title_last_visit)
                + ": " + lastEventDateText);
        lastDateView.setVisibility(AppUtils.isNotBlank(lastEventDateText) ?
                View.VISIBLE : View.GONE);

        View dateBlock = contentView.findViewById(R.id.date_block);
        // Each bind gives this recycled view a new listener, so a tap always carries the id, date
        // and date view of the row now shown.
        dateBlock.setTag(projectDate);
        dateBlock.setOnClickListener(new DateBlockClickListener(this, rowId, projectDate, dateView));
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent, the inflated row's layout parameters are not set from any parent.
        return inflater.inflate(R.layout.list_item_appointment, null);
    }

    /**
     * This has package access so that DateBlockClickListener can reach the fragment's reschedule
     * field and visit menu.
     */
    final VisitHomeFragment fragment;
}
