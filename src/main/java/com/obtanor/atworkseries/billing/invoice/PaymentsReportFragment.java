/*
 * Report screen listing payments received, reloaded by a background loader whenever the fragment
 * resumes, a filter is applied or saved, or the date basis is switched from the options menu. The
 * usePaymentDate flag chooses between invoice date and payment date and survives recreation
 * through the saved state. Each reload sets the action bar title and builds a new loader around
 * this fragment.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obtanor.atworkseries.billing.filter.FilterCallback;
import com.obtanor.atworkseries.billing.filter.ReportFilter;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.report.BaseReportFragment;

public class PaymentsReportFragment extends BaseReportFragment implements FilterCallback {

	ListView							listView;
	PaymentReportAdapter	adapter;

	/**
	 * False means the invoice date basis, true the payment date basis, matching the two options
	 * menu items.
	 */
	boolean         usePaymentDate = false;

	private void showTitle() {
		// Requires an attached activity that has an action bar.
		ActionBar bar = getActivity().getActionBar(); 
		bar.setTitle(R.string.title_payments_received);
	}

	final void reloadPayments() {
		showTitle();

		PaymentReportLoader loader = new PaymentReportLoader(this);
		// A fresh loader is made each time because an AsyncTask can execute only once.
		loader.execute(new Void[0]);
	}

	@Override
	protected Fragment getHostFragment() {
		return this;
	}

	@Override
	protected void reload() {
		reloadPayments();
	}

	@Override
	public void applyFilter(ReportFilter filter) {
		// Applying and saving a filter behave the same here: store it and reload.
		dateFilter = filter;
		reloadPayments();
	}

	@Override
	public void saveFilter(ReportFilter dateRange) {
		dateFilter = dateRange;
		reloadPayments();
	}

	@Override
	protected int getTotalColor() {
		return this.getResources().getColor(R.color.android_green);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (savedInstanceState != null) {
			// Read under the same key written in onSaveInstanceState; without saved state the flag
			// stays false.
			usePaymentDate = savedInstanceState.getBoolean("usePaymentDate");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.popup_paylist_dates, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.billing_fragment_report_payments, null);

		listView = (ListView) rootView.findViewById(R.id.list);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		// The header is added while the view is built, before onResume's reload can attach an
		// adapter.
		listView.addHeaderView(createHeaderView(inflater));

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_filter_invoice_date) {
			usePaymentDate = false;
			reloadPayments();

		} else if (itemId == R.id.menu_filter_pay_date) {
			usePaymentDate = true;
			reloadPayments();

		} else {
			return false;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list when the user returns to this screen.
		reloadPayments();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("usePaymentDate", usePaymentDate);
	}

}
