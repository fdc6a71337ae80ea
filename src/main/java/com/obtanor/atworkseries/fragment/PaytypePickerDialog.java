/*
 * Lists saved payment methods under first-letter headers and returns the tapped one. Each resume
 * calls reload, which runs a new PaytypeSearchTask that queries in the background and swaps in a
 * fresh PaytypeListAdapter; onDestroyView closes the last cursor. A tap reads acctt_method from
 * the row, passes it with selectedId to the listener and dismisses. show must be used, as it sets
 * selectedId, title and listener before showing.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.dialog.MessageDialog;
import com.obtanor.atworkseries.doctor.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Picker listing payment methods from queryPaymentMethods, filtered by the search box text, that
 * hands the chosen acctt_method to the listener.
 */
public class PaytypePickerDialog extends MessageDialog implements android.widget.AdapterView.OnItemClickListener {

    /**
     * The caller's field id, passed back unchanged so the caller knows which field the value is
     * for.
     */
    public int selectedId;
    private String title;
    private PaytypeSelectListener listener;

    StickyListHeadersListView listView;
    EditText searchBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.billing_fragment_picker_paytype, null);

        searchBox = (EditText) view.findViewById(R.id.search);
        searchBox.addTextChangedListener(new PaytypeSearchWatcher(this));

        listView = (StickyListHeadersListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        // The empty view shows when a search returns no methods.
        listView.setEmptyView(view.findViewById(R.id.empty));
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(false);

        return view;
    }

    public static void show(FragmentManager fm, int id, String title, PaytypeSelectListener listener) {

        PaytypePickerDialog dialog = new PaytypePickerDialog();
        dialog.selectedId = id;
        dialog.title = title;
        dialog.listener = listener;
        dialog.show(fm, "paytype_picker");

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // title is set by show before the dialog is created.
        dialog.setTitle(title);
        return dialog;
    }

    protected void reload() {
        // A new task on each call, since an AsyncTask instance can run only once.
        PaytypeSearchTask searchTask = new PaytypeSearchTask(this);
        searchTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        // getItem returns the adapter's cursor moved to this position.
        Cursor cursor = (Cursor) listView.getAdapter().getItem(position);

        String value = AppDatabase.getStringColumn(cursor, "acctt_method");

        listener.onPaytypeSelected(selectedId, value);
        this.dismiss();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the soft keyboard hidden when the picker opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the cursor of the last search, which no later search replaces.
        PaytypeListAdapter adapter = (PaytypeListAdapter) listView.getAdapter();
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

}
