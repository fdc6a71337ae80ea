/*
 * Binds customer rows from a database cursor to a sticky-header list, one text row per customer,
 * with headers grouped by the first character of each customer's trimmed display name. getHeaderId
 * and getHeaderView both move the shared cursor to the requested position and rebuild a Customer
 * from the _id, en_fname and en_lname columns, so the cursor must carry those three columns. The
 * list calls newView to inflate a row and bindView to fill it from the cursor's current row.
 */
package com.obtanor.atworkseries.fragment;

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
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.ViewUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CustomerPickerDialogAdapter extends CursorAdapter implements StickyListHeadersAdapter {

    final CustomerPickerDialogFragment fragment;

    public CustomerPickerDialogAdapter(CustomerPickerDialogFragment customersFragment,
                                  Context context, Cursor c) {
        // The third argument turns on auto-requery, so the adapter refreshes itself when the
        // cursor's content changes.
        super(context, c, true);
        this.fragment = customersFragment;
    }

    @Override
    public long getHeaderId(int position) {

        long id = 0;
        Cursor cursor = getCursor();
        // Moving the shared cursor changes its position for everyone using it; an out-of-range
        // position fails the move and leaves the id at 0.
        if (cursor.moveToPosition(position)) {
            long customerId = AppDatabase.getLongColumn(cursor, "_id");
            String firstName = AppDatabase.getStringColumn(cursor, "en_fname");
            String lastName = AppDatabase.getStringColumn(cursor, "en_lname");

            String print = AppUtils
                    .trimString(new Customer(customerId, firstName, lastName)
                            .getDisplayName());

            // headers are grouped by the first letter of the display name
            if (AppUtils.isNotBlank(print)) {
                // The id is the character's code, so "Anna" gives 65 and "anna" gives 97: names
                // that differ only in case land under separate headers.
                id = print.charAt(0);
            } else {
                // Every blank display name shares this single id and therefore a single header.
                id = "".hashCode();
            }
        }
        return id;

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A new header view is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(
                R.layout.list_item_customers_header, null);

        ViewUtils.applyStyle(fragment.getActivity(), view);

        TextView text = (TextView) view.findViewById(R.id.text1);
        Cursor cursor = getCursor();
        // If the position is out of range, the header keeps the layout's default text.
        if (cursor.moveToPosition(position)) {
            long customerId = AppDatabase.getLongColumn(cursor, "_id");
            String firstName = AppDatabase.getStringColumn(cursor, "en_fname");
            String lastName = AppDatabase.getStringColumn(cursor, "en_lname");

            String print = AppUtils
                    .trimString(new Customer(customerId, firstName, lastName)
                            .getDisplayName());
            // Shows only the first character of the display name, or nothing if the name is blank.
            text.setText(AppUtils.isNotBlank(print) ? print.substring(0, 1) : "");
        }
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        long customerId = AppDatabase.getLongColumn(cursor, "_id");
        String firstName = AppDatabase.getStringColumn(cursor, "en_fname");
        String lastName = AppDatabase.getStringColumn(cursor, "en_lname");
        Customer customer = new Customer(customerId, firstName, lastName);

        TextView nameView = ((TextView) view.findViewById(R.id.text1));
        nameView.setText(customer.getDisplayName());
        // The customer's row id travels with the view as its tag.
        nameView.setTag(customerId);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Rows are inflated with no parent; their text is filled in later by bindView.
        View view = inflater.inflate(R.layout.list_item_customers, null);

        return view;
    }

}
