/*
 * Runs the sales register queries for the fragment's profile and date filter on a worker thread,
 * then installs the list cursor in a new adapter and shows the summed total on the main thread.
 * The fragment must stay attached until onPostExecute, which reads its activity and list view.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.database.Cursor;
import android.os.AsyncTask;

import com.obtanor.atworkseries.database.AppDatabase;

class BillingLoadTask extends AsyncTask<Void, Void, Void> {
	final SalesRegisterFragment	fragment;

	private Cursor				paymentCursor;
	private Cursor				totalCursor;

	BillingLoadTask(SalesRegisterFragment f){
		fragment = f;
	}

	@Override
	protected Void doInBackground(Void... params) {
		paymentCursor = fragment.dataManager.queryBills(fragment.profile.getId(), fragment.dateFilter);
		totalCursor = fragment.dataManager.queryBillTotals(fragment.profile.getId(), fragment.dateFilter);
		return null;
	}

	@Override
	protected void onPostExecute(Void dummy) {

		// The old cursor is closed only after the new adapter is attached, so the list never binds
		// to a closed cursor.
		Cursor old = fragment.adapter != null ? fragment.adapter.getCursor() : null;
		fragment.adapter = new SalesRegisterAdapter(fragment, fragment.getActivity(), paymentCursor, true);
		fragment.listView.setAdapter(fragment.adapter);
		if (old != null) old.close();

		double total = 0;
		// An empty totals result leaves the total at 0; the cursor is closed either way.
		if(totalCursor.moveToFirst()) {
			total = AppDatabase.getDoubleColumn(totalCursor, "TOTAL_DUE");
		}
		totalCursor.close();
		fragment.showTotal(total);
		fragment.updateSubtitle();
	}
}
