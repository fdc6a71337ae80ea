/*
 * Adapts a customer cursor to list rows: newView inflates the row layout and bindView fills it
 * from the cursor's current row. bindView copies the columns into a Customer so that name, phone
 * and parent text come from that class, and it hides each optional field that is blank. It also
 * attaches email and call listeners that hold the row's own values. The adapter keeps the owning
 * list fragment so those listeners can dial or send mail through it, and it uses the fragment's
 * profile and activity to format the creation date.
 */
package com.obtanor.atworkseries.fragment;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.util.AppUtils;

import java.util.Calendar;

public class CustomerCursorAdapter extends CursorAdapter {

    /**
     * Owning list fragment, used for its profile and activity here and reached by the row
     * listeners through this field.
     */
    final CustomerListFragment fragment;


    public CustomerCursorAdapter(CustomerListFragment bc, Context context, Cursor c) {
        super(context, c);
        fragment = bc;

    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView name = (TextView) view.findViewById(R.id.customer_fullname);
        TextView parent = (TextView) view.findViewById(R.id.customer_parentname);
        TextView sinceLogged = (TextView) view.findViewById(R.id.customer_datecreated);
        TextView address = (TextView) view.findViewById(R.id.customer_address);
        TextView status = (TextView) view.findViewById(R.id.customer_status);
        View emailButton = view.findViewById(R.id.btn_email);
        View phoneButton = view.findViewById(R.id.btn_call);


        // Column names must match the query behind the cursor, and the PARENT-prefixed columns
        // below are read only for rows that have a parent.
        long customerId = AppDatabase.getLongColumn(cursor, "_id");
        String email = AppDatabase.getStringColumn(cursor, "en_email");
        String firstname = AppDatabase.getStringColumn(cursor, "en_fname");
        String lastname = AppDatabase.getStringColumn(cursor, "en_lname");
        String phone1 = AppDatabase.getStringColumn(cursor, "en_phone1");
        String phone2 = AppDatabase.getStringColumn(cursor, "en_phone2");
        String custaddress = AppDatabase.getStringColumn(cursor, "en_address");
        boolean isInactive = AppDatabase.getBooleanColumn(cursor, "isinactive");
        long parentId = AppDatabase.getLongColumn(cursor, "en_parent");
        String customerParent = null;

        boolean parentInactive = false;

        // A parent id of zero or less means no parent, so the parent label stays null and the
        // parent counts as active. With a parent, the label is its full name followed by the "  >
        // " separator.
        if (parentId > 0) {
            String pFirstname = AppDatabase.getStringColumn(cursor, "PARENTen_fname");
            String pLastName = AppDatabase.getStringColumn(cursor, "PARENTen_lname");
            Customer c = new Customer(parentId, pFirstname, pLastName);
            customerParent = c.getFullName() + "  >  ";
            parentInactive = AppDatabase.getBooleanColumn(cursor, "PARENTisinactive");
        }


        // With no creation date this stays empty, which hides the since label further down.
        String loggedSince = "";
        Calendar loggedDate = AppDatabase.getCalendarColumn(cursor, "ENTITY_DATECREATED");
        if (loggedDate != null) {
            String tmp = AppUtils.formatDateWithStyle(fragment.profile, loggedDate.getTime(), 2);
            loggedSince = fragment.getActivity().getString(R.string.title_customer_since, tmp);

        }


        Customer customer = new Customer(customerId, firstname, lastname);
        customer.setPhone1(phone1);
        customer.setPhone2(phone2);
        customer.setAddress(custaddress);
        customer.setParentName(customerParent);
        // Stored as active unless the parent row is flagged inactive, which includes rows with no
        // parent at all.
        customer.setParentActive(parentInactive ? false : true);

        // The call button depends on customer.getPhone() rather than a raw column, so the same
        // value decides its visibility and the number that gets dialed.
        boolean hasPhone = AppUtils.isNotBlank(customer.getPhone());
        boolean hasEmail = AppUtils.isNotBlank(email);
        phoneButton.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
        emailButton.setVisibility(hasEmail ? View.VISIBLE : View.GONE);

        name.setText(customer.getFullName());
        parent.setText(customer.getParentName());
        // Visibility follows the parent id, not the label text.
        parent.setVisibility(parentId > 0 ? View.VISIBLE : View.GONE);
        sinceLogged.setText(loggedSince);
        sinceLogged.setVisibility(AppUtils.isNotBlank(loggedSince) ? View.VISIBLE : View.GONE);
        address.setText(customer.getAddress());
        address.setVisibility(AppUtils.isNotBlank(customer.getAddress()) ? View.VISIBLE : View.GONE);
        // The status marker appears only for inactive customers.
        status.setVisibility(isInactive ? View.VISIBLE : View.GONE);

        // Listeners are made anew on each bind because CursorAdapter reuses row views. Each one
        // captures this row's email or phone, so a click never uses another row's values.
        emailButton.setOnClickListener(new EmailClickListener(this, email));
        String phone = customer.getPhone();
        phoneButton.setOnClickListener(new CallClickListener(this, phone));

    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the row's root layout parameters are not resolved
        // against the list.
        View rootView = inflater.inflate(R.layout.list_item_customer_list, null);
        return rootView;
    }

}
