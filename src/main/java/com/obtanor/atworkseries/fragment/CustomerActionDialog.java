/*
 * Dialog fragment shown on a long press in the customer list. It is titled with the customer's
 * full name, lists the given action labels, and sends each tap to a CustomerActionClickListener.
 */
package com.obtanor.atworkseries.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obtanor.atworkseries.model.Customer;

class CustomerActionDialog extends DialogFragment {

    final CustomerItemLongClickListener itemclickListener;

    private final long customerId;

    private final String[] actions;

    CustomerActionDialog(CustomerItemLongClickListener bc, long entityId, String[] opt) {
        this.itemclickListener = bc;
        customerId = entityId;
        actions = opt;
    }


    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title needs a database load by id, and the data manager is reached through the
        // long-click listener's list fragment.
        Customer customer = itemclickListener.fragment.dataManager.loadEntity(customerId);
        return new AlertDialog.Builder(getActivity())
                .setTitle(customer.getFullName())
                .setItems(actions, new CustomerActionClickListener(this, customerId))
                .create();
    }

}
