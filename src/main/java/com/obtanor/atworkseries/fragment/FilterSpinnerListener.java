/*
 * Sends every spinner selection to the fragment's onFilterChanged without looking at the position
 * or id, so the fragment reads the choice itself; losing the selection does nothing.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;

class FilterSpinnerListener implements AdapterView.OnItemSelectedListener {
    final VisitHomeFragment outer;

    FilterSpinnerListener(VisitHomeFragment visitHomeFragment) {
        outer = visitHomeFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        outer.onFilterChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
