/*
 * Runs the picker's customer query in the background and swaps the result into the picker's list.
 * The search text is read on the UI thread, the query runs off it and is limited to active
 * customers, and the adapter is replaced back on the UI thread.
 */
package com.obtanor.atworkseries.fragment;

import android.database.Cursor;
import android.os.AsyncTask;

class CustomerSearchTask extends AsyncTask<Void, Boolean, Boolean> {


    final CustomerPickerDialogFragment picker;
    private Cursor cursor;
    private String searchText;


    CustomerSearchTask(CustomerPickerDialogFragment bc) {
        this.picker = bc;
    }

    @Override
    protected void onPreExecute() {
        // Read here, before the background step, because views should only be touched on the UI
        // thread.
        searchText = picker.searchBox.getText().toString();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        cursor = picker.dataManager.queryEntitiesFiltered(picker.store, searchText, true);
        return true;
    }

    protected void onPostExecute(Boolean res) {
        CustomerPickerDialogAdapter adapter = new CustomerPickerDialogAdapter(picker, picker.getActivity(), cursor);
        CustomerPickerDialogAdapter old = (CustomerPickerDialogAdapter) picker.listView.getAdapter();
        picker.listView.setAdapter(adapter);
        // changeCursor(null) releases the old adapter's cursor after the list has already switched
        // to the new adapter.
        if (old != null) {
            old.changeCursor(null);
        }
    }
}
