/*
 * Click handler that sends any click, whatever view was clicked, to the visit home fragment's
 * addNewVisit.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class AddVisitClickListener implements View.OnClickListener {
    final VisitHomeFragment outer;

    AddVisitClickListener(VisitHomeFragment visitHomeFragment) {
        this.outer = visitHomeFragment;
    }

    @Override
    public void onClick(View view) {
        outer.addNewVisit();
    }
}
