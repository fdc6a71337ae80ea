/*
 * Applies a date spinner choice: the fragment turns the selected label into a filter key, the key
 * is stored on its dateFilter, and the report is reloaded.
 */
package com.obtanor.atworkseries.fragment.report;

import android.view.View;
import android.widget.AdapterView;

import com.obtanor.atworkseries.util.DateRange;

class FilterSelectListener implements AdapterView.OnItemSelectedListener {

    final BaseReportFragment fragment;

    FilterSelectListener(BaseReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // A custom range comes back as a key built from the current dates, or as the all key when
        // there are none.
        String sf = fragment.getSelectedFilter();
        if (sf.startsWith(DateRange.customKey)) {
            // Custom date range
        }
        fragment.dateFilter.setDateString(sf);
        fragment.reload();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
