/*
 * Sales register report with a header row above the list. reloadSales sets the action bar title
 * and starts a BillingLoadTask. The reload runs on every resume, on a reload request and whenever
 * a filter is applied or saved, and each filter change replaces dateFilter first. A tap on a row
 * opens the related visit, and a long press offers deletion of the invoice.
 */
package com.obtanor.atworkseries.billing.invoice;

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
import com.obtanor.atworkseries.billing.filter.FilterDialog;
import com.obtanor.atworkseries.billing.filter.ReportFilter;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.report.BaseReportFragment;

public class SalesRegisterFragment extends BaseReportFragment implements
		FilterCallback {

	ListView listView;
	SalesRegisterAdapter adapter;

	private void setActionBarTitle() {
		getActivity().getActionBar().setTitle(R.string.title_sales);
	}
	
	/**
	 * Starts a new load task on every call, so the list is rebuilt from the current dateFilter.
	 */
	final void reloadSales() {
		setActionBarTitle();

		new BillingLoadTask(this).execute();
	}

	@Override
	protected int getTotalColor() {
		return getResources().getColor(R.color.android_blue);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The filter item comes from this fragment's menu.
		setHasOptionsMenu(true);
	}

	private void showFilterDialog() {
		FilterDialog.show(getFragmentManager(), dateFilter, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.billing_fragment_report_salesregister, null);

		listView = (ListView) v.findViewById(R.id.list);

		listView.setOnItemClickListener(new SalesRegisterItemClickListener(this));
		listView.setOnItemLongClickListener(new SalesRegisterItemLongClickListener(this));

		View header = createHeaderView(inflater);
		// The header takes list position 0, so both item listeners subtract one before asking the
		// adapter for a row.
		listView.addHeaderView(header);
		
		return v;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_filter:
			showFilterDialog();
			break;
		}
		// Returns false even after handling the filter item.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadSales();
	}

	@Override
	protected void reload() {
		reloadSales();
	}

	@Override
	public void applyFilter(ReportFilter filter) {
		// Both applyFilter and saveFilter replace the filter and reload, so the list reflects the
		// new range either way.
		dateFilter = filter;
		reloadSales();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.billing_menu_salesregister, menu);
	}

	@Override
	protected Fragment getHostFragment() {
		return this;
	}

	@Override
	public void saveFilter(ReportFilter filter) {
		dateFilter = filter;
		reloadSales();
	}

}
