/*
 * Handles taps in the popup menu built by showVisitMenu and holds the visit loaded there, with its
 * id and date. Rescheduling opens a date-time picker with request code 1. Done and cancel change
 * the status. Send and remind open the option dialogs, and the calendar item adds an event from a
 * freshly loaded copy of the visit. Unknown items return false.
 */
package com.obtanor.atworkseries.fragment;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.util.CalendarUtils;

import java.util.Calendar;

class VisitMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final VisitHomeFragment outer;
    private final Task visit;
    private final long visitId;
    private final Calendar visitDate;

    VisitMenuItemListener(VisitHomeFragment visitHomeFragment, Task task, long visitId, Calendar visitDate) {
        this.outer = visitHomeFragment;
        visit = task;
        this.visitId = visitId;
        this.visitDate = visitDate;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = true;
        Customer customer = visit.getItem();
        String customerEmail = customer.getEmail();
        String customerPhone = customer.getPhone();
        if (item.getItemId() == R.id.menu_reschedule) {
            // onActivityResult case 1 reads rescheduleVisitId to find the visit to move, so it
            // must be set before the picker opens.
            outer.rescheduleVisitId = visitId;
            outer.showDatePicker(visitDate, 1);
        } else if (item.getItemId() == R.id.menu_sendvisit) {
            outer.rescheduleVisitId = visitId;
            outer.showSendDialog(visitId, customerEmail, customerPhone);
        } else if (item.getItemId() == R.id.menu_calendar) {
            outer.rescheduleVisitId = visitId;
            Task visitObject = outer.dataManager.loadProject(visitId);
            CalendarUtils.addCalendarEvent(outer.getActivity(), outer.profile, visitObject);
        } else if (item.getItemId() == R.id.menu_done) {
            outer.markVisitDone(visitId);
        } else if (item.getItemId() == R.id.menu_cancel) {
            outer.cancelVisit(visitId);
        } else if (item.getItemId() == R.id.menu_remind) {
            outer.showReminderDialog(visitId, customerEmail, customerPhone);
        } else {
            result = false;
        }
        return result;
    }
}
