/*
 * Opens the customer view for the info fragment's parent customer. It does nothing when no parent
 * was loaded, because the parent block keeps its listener even while hidden.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.util.ActivityLauncher;

class ParentCallClickListener implements View.OnClickListener {
    final CustomerInfoFragment fragment;


    ParentCallClickListener(CustomerInfoFragment bc) {
        this.fragment = bc;
    }

    public void onClick(View view) {
        if(fragment.parent != null)
            ActivityLauncher.openCustomerView(fragment.getActivity(), fragment.parent.getId());
    }
}
