/*
 * Loads the payments report off the main thread. doInBackground runs the payment query and the
 * totals query, both for the fragment's company and date filter. onPostExecute then swaps a new
 * adapter onto the fragment's list, shows the TOTAL_PAID figure and updates the subtitle.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.database.Cursor;
import android.os.AsyncTask;

import com.obtanor.atworkseries.database.AppDatabase;

class PaymentReportLoader extends AsyncTask<Void, Integer, Void> {

	final PaymentsReportFragment fragment;
	private Cursor paymentCursor;
	private Cursor totalCursor;
	
	PaymentReportLoader(PaymentsReportFragment fragment2) {
		this.fragment = fragment2;
	}

	protected Void loadData(Void... params) {
		paymentCursor = fragment.dataManager.queryAccountPayments(fragment.profile.getCompanyId(), fragment.dateFilter, fragment.usePaymentDate);
		totalCursor = fragment.dataManager.queryBillTotals(fragment.profile.getCompanyId(), fragment.dateFilter);

		return null;
	}

	protected void applyResult(Void result) {

		Cursor old = fragment.adapter != null ? fragment.adapter.getCursor() : null;
		// The new adapter takes over the payment cursor. The old cursor is closed only after the
		// list has the new adapter, so the list is never bound to a closed cursor.
		fragment.adapter = new PaymentReportAdapter(fragment, fragment.getActivity(), paymentCursor, true);
		fragment.listView.setAdapter(fragment.adapter);
		if (old != null) old.close();

		double totalAmount = 0d;
		// An empty totals result shows 0, and this task closes the totals cursor itself because no
		// adapter holds it.
		if (totalCursor.moveToFirst()) {
			totalAmount = AppDatabase.getDoubleColumn(totalCursor, "TOTAL_PAID");
		}
		totalCursor.close();
		fragment.showTotal(totalAmount);
		fragment.updateSubtitle();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadData(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		applyResult(result);
	}
	
}
