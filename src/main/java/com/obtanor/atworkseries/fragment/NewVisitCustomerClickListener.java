/*
 * Forwards each click on the search button to VisitNewFragment.editCustomer, which opens the
 * customer editor.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class NewVisitCustomerClickListener implements View.OnClickListener {
    final VisitNewFragment fragment;

    NewVisitCustomerClickListener(VisitNewFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.editCustomer();
    }
}
