/*
 * Forwards each click on its view to VisitNewFragment.editCustomer, which opens the customer
 * editor for the new visit.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class CustomerClickListener implements View.OnClickListener {
    final VisitNewFragment fragment;

    CustomerClickListener(VisitNewFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.editCustomer();
    }

}
