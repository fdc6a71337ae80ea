package com.obtanor.atworkseries.fragment;

import android.view.View;

/**
 * Sends a pick-date click to the fragment, which starts the date range picker with request code 2.
 */
class PickDateClickListener implements View.OnClickListener {
    final VisitHomeFragment outer;

    PickDateClickListener(VisitHomeFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void onClick(View view) {
        outer.openDateRangePicker();
    }
}
