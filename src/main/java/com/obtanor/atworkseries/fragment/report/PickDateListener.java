/*
 * Forwards clicks on the header's pick-date button to the fragment's pickDate, which opens the
 * range picker.
 */
package com.obtanor.atworkseries.fragment.report;

import android.view.View;

class PickDateListener implements View.OnClickListener {

    final BaseReportFragment fragment;

    PickDateListener(BaseReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.pickDate();
    }
}
