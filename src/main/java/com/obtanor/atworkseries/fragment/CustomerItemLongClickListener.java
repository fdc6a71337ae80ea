/*
 * On a long press, shows the action dialog for the pressed row's customer id. The dialog has two
 * options whose order fixes the indexes that CustomerActionClickListener switches on.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obtanor.atworkseries.doctor.R;

class CustomerItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final CustomerListFragment fragment;

    CustomerItemLongClickListener(CustomerListFragment bc) {
        this.fragment = bc;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        String[] options = {fragment.getString(R.string.title_new_appointment),
                fragment.getString(R.string.title_show_visit_history)};
        new CustomerActionDialog(this, l, options)
                .show(fragment.getFragmentManager(), "dialog");
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
