/*
 * Lists customers in a cursor-backed ListView with a search box and a menu toggle between
 * active-only and all customers. Each text change, each toggle and each resume runs
 * reloadCustomers, which queries with the current search text and filter, installs a new adapter
 * and closes the previous cursor. Tapping a row opens the customer and a long press opens the
 * action dialog. The add menu item opens the card editor, and its result is inserted as a new
 * customer, who is then opened.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.ui.CardEditActivity;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;

public class CustomerListFragment extends BaseVisitFragment {


    /**
     * Owned by this fragment: each reload replaces it and closes the previous one.
     */
    private Cursor cursor;
    private ListView customerList;
    /**
     * True lists active customers only; the menu toggle flips it.
     */
    private boolean showActiveOnly = true;
    EditText searchBox;
    /**
     * Null until the user types, and passed unchanged to the filtered query.
     */
    String searchText;
    private CustomerCursorAdapter adapter;


    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable e) {
            searchText = e.toString();
            reloadCustomers();
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };


    final void reloadCustomers() {
        // The old cursor is closed only after the new adapter is in place, so the list never holds
        // a closed cursor. The identity check keeps a cursor that the query hands back again from
        // being closed.
        Cursor oldCursor = cursor;
        cursor = dataManager.queryEntitiesFiltered(profile, searchText, showActiveOnly);
        adapter = new CustomerCursorAdapter(this, getActivity(), cursor);
        customerList.setAdapter(adapter);
        if (oldCursor != null && oldCursor != cursor) {
            oldCursor.close();
        }
    }


    /**
     * parentId arrives as a string from the editor result. A value above zero is stored as
     * en_parent; any other value leaves the customer without a parent.
     */
    private void addCustomer(String parentId, String firstname, String lastname) {

        //temp customer to build the full name
        Customer e = new Customer();
        e.setFirstName(firstname);
        e.setLastName(lastname);
        //save to db
        ContentValues values = new ContentValues();
        values.put("en_co_id", profile.getCompanyId());
        values.put("en_fname", firstname);
        values.put("en_lname", lastname);
        values.put("en_name", e.getFullName());
        if (Long.valueOf(parentId) > 0) {
            values.put("en_parent", parentId);
        }
        // An id of zero or less is treated as a failed insert and reported with a toast. On
        // success, the new customer's screen opens.
        long newEntityId = dataManager.insertEntity(values);
        if (newEntityId > 0) {
            ActivityLauncher.openCustomerView(getActivity(), newEntityId);
        }
        else
            showToast(getString(R.string.msg_failed_to_add_patient));

    }


    private void openNewCustomerEditor() {
        Intent intent = new Intent(getActivity(), CardEditActivity.class);
        Bundle data = new Bundle();
        // Two of these keys are the picture and edit flags from CustomerInfoFragment's bundle, all
        // three flags are true, and no customer id or names are sent.
        data.putBoolean("2131361820", true);
        data.putBoolean("2131361818", true);
        data.putBoolean("2131361819", true);
        intent.putExtra("data", data);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 1);
    }


    final void dialPhone(String phone) {
        // The number is trimmed before the tel: URI is built. ACTION_DIAL only fills in the
        // dialer, and the chooser lets the user pick the app that handles it.
        String uri = "tel:" + AppUtils.trimString(phone);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        startActivity(Intent.createChooser(intent, getString(R.string.title_call_customer)));

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from openNewCustomerEditor, and only results of type 1 add a
        // customer.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int editType = data.getIntExtra("type", 0);
                    if (editType == 1) {
                        String subCatId = data.getStringExtra("2131361816");
                        String firstName = data.getStringExtra("2131362094");
                        String lastName = data.getStringExtra("2131362095");
                        addCustomer(subCatId, firstName, lastName);
                    }
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This first cursor ignores the search text and the active filter; the reload in onResume
        // replaces it.
        cursor = dataManager.queryEntities(profile, null);
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.customer_list_home, menu);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_list, null);
        customerList = (ListView) rootView.findViewById(R.id.list);
        CustomerCursorAdapter adapter = new CustomerCursorAdapter(this, getActivity(), cursor);
        customerList.setAdapter(adapter);
        customerList.setOnItemClickListener(new CustomerItemClickListener(this));

        customerList.setOnItemLongClickListener(new CustomerItemLongClickListener(this));
        // The empty view is shown while the cursor has no rows.
        customerList.setEmptyView(rootView.findViewById(R.id.empty));

        searchBox = (EditText) rootView.findViewById(R.id.searchbox);
        // The watcher is attached after customerList exists, because each change reloads into that
        // list.
        searchBox.addTextChangedListener(searchWatcher);

        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_add) {
            openNewCustomerEditor();
        }
        else if (item.getItemId() == R.id.menu_show_active_inactive) {
            // Flips the filter; for example, true becomes false, so inactive customers are listed
            // as well.
            showActiveOnly = !showActiveOnly ? true : false;

            reloadCustomers();
        }
        else if (item.getItemId() == R.id.menu_show_active_inactive) {
            showActiveOnly = !showActiveOnly ? true : false;
            reloadCustomers();
        }
        else {
            // Unknown items return false so that other handlers can process them.
            handled = false;
        }
        return handled;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up customers added or edited on other screens.
        reloadCustomers();
    }
}
