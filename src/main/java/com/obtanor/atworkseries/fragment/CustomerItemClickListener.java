/*
 * Opens the customer view when a list row is tapped, using the row id that CursorAdapter supplies
 * from the cursor's _id column.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obtanor.atworkseries.util.ActivityLauncher;

class CustomerItemClickListener implements AdapterView.OnItemClickListener {
    final CustomerListFragment fragment;

    CustomerItemClickListener(CustomerListFragment bc) {
        this.fragment = bc;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ActivityLauncher.openCustomerView(fragment.getActivity(), l);
    }
}
