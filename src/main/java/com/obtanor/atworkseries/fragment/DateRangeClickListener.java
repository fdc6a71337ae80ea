/*
 * Handles a click by reading the billing filter's current start and end dates and opening a date
 * range picker seeded with them, titled OK, with the fragment as its target.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.ActivityLauncher;

import java.util.Date;

class DateRangeClickListener implements View.OnClickListener {
  final BillingHomeFragment fragment;

  DateRangeClickListener(BillingHomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Date[] dateRange = fragment.billingFilter.getDates();
    // Both bounds stay 0 when the filter has no dates, while a single missing bound falls back to
    // the current time instead.
    long start = 0;
    long end = 0;
    if (dateRange != null) {
      // Index 0 is read as the start and 1 as the end, so the array needs at least two entries.
      Date startDate = dateRange[0];
      Date endDate = dateRange[1];
      start = startDate != null ? startDate.getTime() : new Date().getTime();
      end = endDate != null ? endDate.getTime() : new Date().getTime();
    }
    ActivityLauncher.pickDateRangeAnd(fragment, start, end, null,
        fragment.getString(R.string.title_ok), 1);
  }
}
