/*
 * Queries bill totals for the fragment's profile and current filter on a background thread, then,
 * on the main thread, shows paid, balance and sales amounts and saves the filter. The cursor is
 * kept in a field between the two steps and closed at the end.
 */
package com.obtanor.atworkseries.fragment;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.obtanor.atworkseries.database.AppDatabase;

class TotalsLoadTask extends AsyncTask<Void, Void, Void> {
  final BillingHomeFragment fragment;
  private Cursor cursor;

  TotalsLoadTask(BillingHomeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected Void doInBackground(Void... params) {
    cursor = fragment.dataManager.queryBillTotals(fragment.profile.getId(), fragment.billingFilter);
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    // Views are only touched while the fragment still has an activity, but the cursor is closed
    // below either way.
    if (fragment.getActivity() != null) {
      // Totals start at zero, so an empty result shows zero amounts and hides the balance block.
      double totalDue = 0;
      double totalPaid = 0;
      double totalBalance = 0;
      fragment.updateDateRangeLabel();
      if (cursor.moveToFirst()) {
        AppDatabase.getIntColumn(cursor, "TOTAL_COUNT");
        totalDue = AppDatabase.getDoubleColumn(cursor, "TOTAL_DUE");
        totalPaid = AppDatabase.getDoubleColumn(cursor, "TOTAL_PAID");
        totalBalance = AppDatabase.getDoubleColumn(cursor, "TOTAL_BALANCE");
      }
      fragment.paymentsView.setText(fragment.currencyFormat.format(totalPaid));
      fragment.totalBalanceView.setText(fragment.currencyFormat.format(totalBalance));
      fragment.salesView.setText(fragment.currencyFormat.format(totalDue));
      // The block is hidden only when the balance is exactly zero, for example 0.0, and shown for
      // any other value.
      fragment.totalBalanceBlock.setVisibility(totalBalance == 0 ? View.GONE : View.VISIBLE);
      fragment.saveFilter();
    }
    if (cursor != null) {
      cursor.close();
    }
  }
}
