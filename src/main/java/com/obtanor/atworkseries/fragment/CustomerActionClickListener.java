/*
 * Handles a tap on an item in the customer action dialog by opening a visit screen for the
 * customer id fixed when the listener is built.
 */
package com.obtanor.atworkseries.fragment;

import android.content.DialogInterface;

import com.obtanor.atworkseries.util.ActivityLauncher;

class CustomerActionClickListener implements DialogInterface.OnClickListener {
    final CustomerActionDialog dialog;

    private final long customerId;

    CustomerActionClickListener(CustomerActionDialog ed, long customerId) {
        this.dialog = ed;
        this.customerId = customerId;
    }


    public void onClick(DialogInterface dialogInterface, int i) {
        // The index follows the order of the labels built in CustomerItemLongClickListener: 0
        // opens a new visit, 1 opens the visit history, and any other index does nothing.
        switch (i) {
            case 0:
                ActivityLauncher.openVisitAdd(dialog.getActivity(), customerId);
                break;
            case 1:
                ActivityLauncher.openVisitHistory(dialog.getActivity(), customerId, 0L);
                break;
        }
    }
}
