/*
 * Loads payment methods matching the picker's search text off the UI thread and shows them in the
 * picker's list.
 */
package com.obtanor.atworkseries.fragment;

import android.database.Cursor;
import android.os.AsyncTask;

class PaytypeSearchTask extends AsyncTask<Void, Void, Boolean> {

    final PaytypePickerDialog owner;
    private Cursor cursor;
    private String search;

    PaytypeSearchTask(PaytypePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        // Read on the UI thread before the background query starts.
        search = owner.searchBox.getText().toString();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return queryPaytypes(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResults(result);
    }

    protected Boolean queryPaytypes(Void[] params) {
        cursor = owner.dataManager.queryPaymentMethods(owner.store.getId(), search, true);
        return true;
    }

    protected void showResults(Boolean result) {

        PaytypeListAdapter adapter = new PaytypeListAdapter(owner, owner.getActivity(), cursor);
        PaytypeListAdapter old = (PaytypeListAdapter) owner.listView.getAdapter();

        // The old cursor is closed only after the new adapter is in place, so the list never shows
        // a closed cursor.
        owner.listView.setAdapter(adapter);
        if (old != null) {
            old.changeCursor(null);
        }

    }


}
