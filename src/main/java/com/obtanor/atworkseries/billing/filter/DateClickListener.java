/*
 * Opens the date range picker, starting from the filter's current range, and leaves the result to
 * FilterDialog. When getDates returns null, both bounds are passed as 0. When only one end of the
 * resolved range is null, that end is replaced by the current time.
 */
package com.obtanor.atworkseries.billing.filter;

import android.view.View;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.ActivityLauncher;

import java.util.Date;

class DateClickListener implements View.OnClickListener {
    final FilterDialog dialog;

    DateClickListener(FilterDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        Date dateRange[] = dialog.filter.getDates();
        long from = 0, to = 0;

        if (dateRange != null) {
            from = (dateRange[0] != null) ? dateRange[0].getTime() : (new Date()).getTime();
            to = (dateRange[1] != null) ? dateRange[1].getTime() : (new Date()).getTime();
        }
        // Request code 0 is handled in FilterDialog.onActivityResult
        ActivityLauncher.pickDateRangeAnd(dialog, from, to, null,
                dialog.getString(R.string.title_ok),
                0);
    }

}
