/*
 * Handles taps on due-report rows. It reads the tapped customer's row from the fragment's adapter
 * and opens a popup menu, whose actions CustomerMenuListener handles with that customer's id.
 */
package com.obtanor.atworkseries.fragment.report;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;

class CustomerItemListener implements AdapterView.OnItemClickListener {

    final DueReportFragment fragment;

    CustomerItemListener(DueReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
        // Position 0 is the date-filter header added in DueReportFragment.onCreateView, so it is
        // ignored. Later positions are shifted by one to index the adapter; for example, list
        // position 3 is adapter item 2.
        if (position < 1) {
            return;
        }
        // A cursor adapter's getItem returns the cursor moved to that row, so the column reads
        // below come from the tapped customer.
        Cursor cursor = (Cursor)fragment.adapter.getItem(position-1);
        // cols: _id,en_fname,en_lname,en_phone1,en_phone2,en_email,BALANCE
        String fname = AppDatabase.getStringColumn(cursor, "en_fname");
        String lname = AppDatabase.getStringColumn(cursor, "en_lname");
        String phone1 = AppDatabase.getStringColumn(cursor, "en_phone1");
        String phone2 = AppDatabase.getStringColumn(cursor, "en_phone2");
        String email = AppDatabase.getStringColumn(cursor, "en_email");
        Long id = AppDatabase.getLongColumn(cursor, "_id");
        Customer customer = new Customer(id, fname, lname);
        customer.setPhone1(phone1);
        customer.setPhone2(phone2);
        customer.getDisplayName();
        customer.refresh();

        // Show popup menu
        View anchor = v.findViewById(R.id.customer_name);
        final Long customerId = id;
        // The popup is anchored on the row's name view so it opens next to the tapped customer.
        PopupMenu popup = new PopupMenu(fragment.getActivity(), anchor);
        popup.inflate(R.menu.billing_menu_report_payment_item);
        popup.setOnMenuItemClickListener(new CustomerMenuListener(this, customerId));
        popup.show();
    }
}
