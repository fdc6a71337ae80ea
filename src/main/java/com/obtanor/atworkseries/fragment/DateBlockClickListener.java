/*
 * Handles a tap on an appointment's date block. It first stores the row id as the fragment's
 * reschedule target, then opens the visit menu with that row's date and date view.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

class DateBlockClickListener implements View.OnClickListener {

    final AppointmentAdapter adapter;

    DateBlockClickListener(AppointmentAdapter a, long rowId, Calendar calendar,
                           TextView dateView) {
        adapter = a;
        this.rowId = rowId;
        this.calendar = calendar;
        this.dateView = dateView;
    }

    public void onClick(View v) {
        adapter.fragment.rescheduleVisitId = rowId;
        adapter.fragment.showVisitMenu(rowId, calendar, dateView);
    }

    /**
     * These values are captured for one row when the row is bound.
     */
    private final long rowId;
    private final Calendar calendar;
    private final TextView dateView;
}
