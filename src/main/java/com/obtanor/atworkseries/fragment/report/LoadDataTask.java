/*
 * Loads the due report. Both queries run in doInBackground, off the UI thread. onPostExecute then
 * gives the customer cursor to a new adapter, shows the total and refreshes the subtitle on the UI
 * thread. The two cursors are held in fields between these steps.
 */
package com.obtanor.atworkseries.fragment.report;

import android.database.Cursor;
import android.os.AsyncTask;

import com.obtanor.atworkseries.database.AppDatabase;

class LoadDataTask extends AsyncTask<Void, Void, Void> {

    final DueReportFragment fragment;
    private Cursor customerCursor, totalCursor;

    LoadDataTask(DueReportFragment fragment) {
        this.fragment = fragment;
    }

    protected Void loadCursors(Void... p) {
        customerCursor = fragment.dataManager.queryOpenInvoices(fragment.profile.getCompanyId(), fragment.dateFilter);
        totalCursor = fragment.dataManager.queryBillTotals(fragment.profile.getCompanyId(), fragment.dateFilter);

        return null;
    }

    protected void showResult(Void result) {
        // The previous cursor is closed only after the list has the new adapter, so the list never
        // draws from a closed cursor.
        Cursor old = fragment.adapter != null ? fragment.adapter.getCursor() : null;
        fragment.adapter = new CustomerCursorAdapter(fragment, fragment.getActivity(), customerCursor, true);
        fragment.listView.setAdapter(fragment.adapter);
        if (old != null) old.close();
        double total=0;
        // An empty totals result shows 0, and the cursor is closed either way.
        if (totalCursor.moveToFirst())
            total = AppDatabase.getDoubleColumn(totalCursor, "TOTAL_BALANCE");
        totalCursor.close();
        fragment.showTotal(total);
        fragment.updateSubtitle();

    }

    @Override
    protected Void doInBackground(Void... params) {
        Void v = loadCursors(params);
        return v;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        showResult(aVoid);
    }
}
