package com.obtanor.atworkseries.fragment;

import android.view.View;

/**
 * The search button opens the customer editor, with result code 3.
 */
class SearchClickListener3 implements View.OnClickListener {
    final VisitNewFragment fragment;

    SearchClickListener3(VisitNewFragment paramVisitNewFragment) {
        this.fragment = paramVisitNewFragment;
    }

    public void onClick(View paramView) {
        this.fragment.editCustomer();
    }
}
