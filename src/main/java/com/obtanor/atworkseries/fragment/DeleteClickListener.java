/*
 * Row options handler that asks the payments dialog to confirm deletion of the payment whose id
 * was captured when the row was bound.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final PaymentsListAdapter adapter;
    private final long id;

    DeleteClickListener(PaymentsListAdapter adapter, long id) {
        this.adapter = adapter;
        this.id = id;
    }

    public void onClick(View v) {
        adapter.owner.confirmDelete(this.id);
    }
}
