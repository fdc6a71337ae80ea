/*
 * Report screen listing customers with their balances, built on the base report's date filter. The
 * report type is set through createInstance and read back from the arguments when the fragment is
 * recreated. Resuming, a filter change, a picked range and a completed payment all lead to
 * reloadData. That method sets the title and runs LoadDataTask, which fills adapter and listView
 * and reports the total and subtitle back here.
 */
package com.obtanor.atworkseries.fragment.report;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

public class DueReportFragment extends BaseReportFragment {
    private DueReportType reportType;
    /**
     * Both are set or read by LoadDataTask and the row listeners; adapter is null until the first
     * load finishes.
     */
    CustomerCursorAdapter adapter;
    ListView listView;

    /**
     * The report type is kept in the field and in the arguments bundle.
     */
    public static Fragment createInstance(DueReportType rptType) {
        DueReportFragment ntf = new DueReportFragment();
        ntf.reportType = rptType;
        Bundle args = new Bundle();
        args.putSerializable("reportType", rptType);
        ntf.setArguments(args);
        return ntf;
    }

    /**
     * Only the title depends on the type, and blank strings are not applied, so a type without a
     * title keeps the current one. The subtitle that appears comes from updateSubtitle after
     * loading.
     */
    private void updateActionBar() {
        String title="";
        if (reportType == DueReportType.BALANCE_DUE)
            title = getString(R.string.title_payments_due);
        if (reportType == DueReportType.ALL_UNCOLLECTED)
            title = getString(R.string.title_all_uncollected);
        String subtitle="";
        ActionBar ab = getActivity().getActionBar();

        if (AppUtils.isNotBlank(title))
            ab.setTitle(title);
        if (AppUtils.isNotBlank(subtitle))
            ab.setSubtitle(subtitle);
    }

    /**
     * The query runs on a background thread, and the results are applied on the UI thread in
     * LoadDataTask's onPostExecute.
     */
    final void reloadData() {
        updateActionBar();

        // Run query in background task
        LoadDataTask tldt = new LoadDataTask(this);
        tldt.execute();
    }

    @Override
    protected void reload() {
        reloadData();
    }

    @Override
    protected Fragment getHostFragment() {
        return this;
    }

    @Override
    protected int getTotalColor() {
        return getResources().getColor(R.color.android_red);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is set directly only when the fragment is built through createInstance. After
        // the system recreates the fragment, the field is null and is read back from the
        // arguments.
        if (reportType == null && getArguments() != null)
            reportType = (DueReportType) getArguments().getSerializable("reportType");
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.billing_fragment_report_totaldue, null);
        this.listView = (ListView) v.findViewById(R.id.list);
        listView.setOnItemClickListener(new CustomerItemListener(this));
        // The header takes list position 0, which is why CustomerItemListener subtracts one. It is
        // added here, before any adapter is set.
        listView.addHeaderView(createHeaderView(inflater));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the customer or history screens shows fresh
        // figures.
        reloadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The all-uncollected report has no date range, so the filter block is hidden. This runs
        // after the view exists, which hideDateFilter needs.
        if (reportType == DueReportType.ALL_UNCOLLECTED) {
            hideDateFilter();
        }
    }

}
