/*
 * Opens the visit edit screen with tab value 1 for a tapped row. It passes the row id, which the
 * fragment elsewhere loads as a visit id.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obtanor.atworkseries.util.ActivityLauncher;

class VisitItemClickListener implements AdapterView.OnItemClickListener {
    final VisitHomeFragment outer;

    VisitItemClickListener(VisitHomeFragment visitHomeFragment) {
        this.outer = visitHomeFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ActivityLauncher.openVisitEditTab(outer.getActivity(), l, 1);
    }
}
