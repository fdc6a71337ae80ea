/*
 * Cursor adapter for the due report list. Each row shows a customer's display name and balance,
 * formatted with the owning DueReportFragment's plainFormat, from the columns of the open-invoices
 * cursor that LoadDataTask supplies.
 */
package com.obtanor.atworkseries.fragment.report;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;

public class CustomerCursorAdapter extends CursorAdapter {
    final DueReportFragment fragment;

    public CustomerCursorAdapter(DueReportFragment fragment, Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.fragment = fragment;
    }
    @Override
    public void bindView(View v, Context ctx, Cursor c) {

        // Column names must match the query's result; the balance column is the upper-case
        // BALANCE, unlike the en_ fields.
        Long id = AppDatabase.getLongColumn(c, "_id");
        String fname = AppDatabase.getStringColumn(c, "en_fname");
        String lname = AppDatabase.getStringColumn(c, "en_lname");
        String phone1 = AppDatabase.getStringColumn(c, "en_phone1");
        String phone2 = AppDatabase.getStringColumn(c, "en_phone2");
        String email = AppDatabase.getStringColumn(c, "en_email");
        double balance = AppDatabase.getDoubleColumn(c, "BALANCE");

        // A Customer is assembled from the row so that getDisplayName decides how the name is
        // shown.
        Customer customer = new Customer(id, fname, lname);
        customer.setPhone1(phone1);
        customer.setPhone2(phone2);
        customer.setEmail(email);
        String name = customer.getDisplayName();
        TextView tvname = (TextView)v.findViewById(R.id.customer_name);
        tvname.setText(name);

        TextView tvdue = (TextView)v.findViewById(R.id.total_due);
        tvdue.setText(fragment.plainFormat.format(balance));
    }

    @Override
    public View newView(Context ctx, Cursor c, ViewGroup parent) {
        // Inflated with no parent, using the fragment's activity for the inflater, so the fragment
        // must be attached.
        return LayoutInflater.from(fragment.getActivity()).inflate(R.layout.billing_list_item_rpt_totaldue, null);
    }
}
