/*
 * Dialog that lets the user search customers and pick one. It reports the picker type, the row's
 * id and a built full name to an OnCustomerPickedListener, then closes. Searches run off the main
 * thread through CustomerSearchTask, which starts on resume and after each edit of the search box
 * and swaps the list's adapter when it finishes. show stores the type and title both in fields and
 * in the arguments, and it also sets a fragment listener as the target fragment, so onCreateDialog
 * can restore all three when the dialog is rebuilt.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.dialog.MessageDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Customer;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Dialog for picking a customer from a searchable list.
 *
 */
public class CustomerPickerDialogFragment extends MessageDialog implements AdapterView.OnItemClickListener {


    /**
     * Not read here; it is passed back unchanged in onCustomerPicked.
     */
    public int pickerType;
    /**
     * After recreation this is null until onCreateDialog restores it from the target fragment. A
     * listener that is not a fragment cannot be restored this way.
     */
    private OnCustomerPickedListener listener;
    private String title;


    /**
     * Shows the picker and reports the chosen customer to the listener.
     */
    public static void show(FragmentManager fm, int type, String title, OnCustomerPickedListener listener) {
        CustomerPickerDialogFragment popup = new CustomerPickerDialogFragment();
        popup.pickerType = type;
        popup.title = title;
        popup.listener = listener;
        // Type and title are also kept in the arguments so they survive recreation.
        Bundle args = new Bundle();
        args.putInt("picker_type", type);
        args.putString("picker_title", title);
        popup.setArguments(args);
        // The listener is the host fragment, kept as target so it is found again after recreation.
        if (listener instanceof Fragment) {
            popup.setTargetFragment((Fragment) listener, 0);
        }
        popup.show(fm, "items_picker");
    }


    /**
     * Read by CustomerSearchTask for the query text and set in onCreateView, so a search has to
     * run after the view exists.
     */
    EditText searchBox;
    StickyListHeadersListView listView;


    protected void loadCustomers() {
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        CustomerSearchTask task = new CustomerSearchTask(this);
        task.execute();
    }


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The arguments take priority because after recreation the fields are back at their
        // defaults.
        if (args != null && args.containsKey("picker_type")) {
            pickerType = args.getInt("picker_type");
            title = args.getString("picker_title");
        }
        if (listener == null) {
            // The cast throws ClassCastException if the target is not a listener, and if no target
            // was set the listener stays null.
            listener = (OnCustomerPickedListener) getTargetFragment();
        }
        // The base dialog is built first and the title is applied to it afterwards.
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.setTitle(title);
        return d;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_customer_list_picker, null);

        searchBox = (EditText) rootView.findViewById(R.id.search);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit restarts the search with the box's current text.
                loadCustomers();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }
        });

        listView = (StickyListHeadersListView) rootView.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(rootView.findViewById(R.id.empty));

        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(false);


        return rootView;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


        // The item is cast to a Cursor, and the id and names are read from its current row.
        Cursor item = (Cursor) listView.getAdapter().getItem(i);
        long customerId = AppDatabase.getLongColumn(item, "_id");
        String firstName = AppDatabase.getStringColumn(item, "en_fname");
        String lastName = AppDatabase.getStringColumn(item, "en_lname");
        String name = new Customer(l, firstName, lastName).getFullName();
        // The listener is notified before the dialog dismisses itself.
        listener.onCustomerPicked(pickerType, customerId, name);
        this.dismiss();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads the list each time the dialog resumes, including the first display, when the
        // search box is empty.
        loadCustomers();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the soft keyboard hidden when the dialog opens, even though the search box is
        // shown.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

}
