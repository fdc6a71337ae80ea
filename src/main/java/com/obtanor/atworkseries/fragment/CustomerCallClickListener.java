/*
 * Opens the customer view screen for the info fragment's customer. It reads fragment.customer at
 * click time, so it follows any reload of that field.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.util.ActivityLauncher;

class CustomerCallClickListener implements View.OnClickListener {
    final CustomerInfoFragment fragment;

    CustomerCallClickListener(CustomerInfoFragment bc) {
        this.fragment = bc;
    }

    public void onClick(View view) {
        ActivityLauncher.openCustomerView(fragment.getActivity(), fragment.customer.getId());
    }
}
