/*
 * Edits a ReportFilter in a dialog fragment and reports the result through a FilterCallback.
 * show() stores the filter and callback before the fragment appears. If the fragment is recreated,
 * onCreate restores both from saved state, and it then loads the selectable statuses. onCreateView
 * wires each button to a small listener class that calls back into this dialog. The customer,
 * status and date pickers change the filter object in place and then call refresh(), which
 * rewrites the customer, date and status text from it. Unless the fragment was recreated, the
 * object passed to show() already holds the edits before Apply or Save hands it back.
 */
package com.obtanor.atworkseries.billing.filter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtanor.atworkseries.dialog.MessageDialog;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.CustomerPickerDialogFragment;
import com.obtanor.atworkseries.fragment.OnCustomerPickedListener;
import com.obtanor.atworkseries.model.LabelValue;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.DateRange;

import java.util.ArrayList;
import java.util.Date;

/**
 * Dialog for editing a report filter: customers, statuses and date range.
 */
public class FilterDialog extends MessageDialog implements OnCustomerPickedListener {

    public ReportFilter filter;
    public FilterCallback listener;


    /**
     * Sets filter and callback on a new instance before showing it, so both are in place when
     * onCreate reads the filter.
     */
    public static void show(FragmentManager fm, ReportFilter filter,
                            FilterCallback callback) {

        FilterDialog fd;

        fd = new FilterDialog();
        fd.setFilter(filter, callback);
        // The callback is the host fragment, kept as target so it is found again after recreation.
        if (callback instanceof Fragment) {
            fd.setTargetFragment((Fragment) callback, 0);
        }
        fd.show(fm, "dialog_filter");
    }


    private void setFilter(ReportFilter filter, FilterCallback callback) {
        this.filter = filter;
        this.listener = callback;
    }

    /**
     * Request this regular Filter dialog instance to refresh.
     */
    final void refresh() {
        // getDialog() may return null, so the title is set only when a dialog exists; the text
        // panes below are updated either way.
        Dialog d = getDialog();
        if (d != null) {
            d.setTitle("Set Report Filter");

        }
        // Each update reads views through getView(), so refresh works only after onCreateView has
        // run; it is called from onResume and from the picker callbacks.
        updateCustomers();

        updateDates();

        updateStatuses();
    }

    private LinearLayout statusButton;
    private void updateDates() {
        Date dateRange[] = filter.getDates();
        // A bound shows the not-set text when getDates() returns null or that end is null;
        // otherwise AppUtils.formatDate formats it using store.
        String dates1 = (dateRange != null && dateRange[0] != null)?
                AppUtils.formatDate(store, dateRange[0]) :
                getString(R.string.title_not_set);

        String dates2 = (dateRange != null && dateRange[1] != null)?
                AppUtils.formatDate(store, dateRange[1]) :
                getString(R.string.title_not_set);
        TextView t = (TextView) getView().findViewById(R.id.filter_date_from);
        TextView t2 = (TextView) getView().findViewById(R.id.filter_date_to);
        t.setText(dates1);
        t2.setText(dates2);
    }


    /**
     * Gives the starting check state for the multi-choice list; index i matches statuses.get(i)
     * and labels[i] in pickStatus.
     */
    private boolean[] getStatusChecked() {
        boolean checked[] = new boolean[statuses.size()];
        for (int i=0; i<statuses.size(); i++) {
            checked[i] = statuses.get(i).checked;
        }
        return checked;
    }

    private void updateCustomers() {
        // The names returned by dataManager are joined one per line, so an empty result leaves the
        // customer text blank.
        ArrayList<Long> customerIds = filter.getCustomerIds();
        String[] l = dataManager.loadEntityNames(customerIds);
        String s = "";
        for (int i=0; i<l.length; i++) {
            String one = l[i];
            s = s + (AppUtils.isNotBlank(s) ? "\n" : "") + one;
        }
        TextView t = (TextView) getView().findViewById(R.id.filter_customer);
        t.setText(s);
    }
    private LinearLayout customerButton;

    // -- OnCustomerPickedListener interface method impl --

    protected void pickCustomer() {
        // This view was found by R.id.btn_customer in onCreateView, so its id is that constant. It
        // is sent as the request code, which lets onCustomerPicked match it.
        int request = customerButton.getId();
        CustomerPickerDialogFragment.show(getFragmentManager(),
                request, "Select a customer", this);
    }


    @Override
    public void onCustomerPicked(int request, long entityId, String customerName) {
        // Only the customer-button request is handled. A pick adds the customer and never removes
        // one; picking a customer already in the filter changes nothing, because setCustomer skips
        // duplicates.
        switch (request) {
            case R.id.btn_customer:
                filter.setCustomer(entityId, true);
                refresh();
                break;
        }
    }

    /**
     * Selectable statuses loaded in onCreate; their order fixes the index mapping shared by
     * pickStatus, getStatusChecked and StatusChoiceListener.
     */
    ArrayList<LabelValue> statuses;
    protected void pickStatus() {
        String labels[] = new String[statuses.size()];
        for (int i=0; i<statuses.size(); i++) {
            labels[i] = statuses.get(i).label;
        }

        // Create a AlertDialog Builder.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Set title.
        alertDialog.setTitle("Select a status");

        // StatusChoiceListener updates the filter on each toggle, so the Done button only needs to
        // close the list.
        alertDialog.setMultiChoiceItems(labels, getStatusChecked(), new StatusChoiceListener(this));

        // Set the Positive button and listener.
        alertDialog.setPositiveButton("Done",new DismissClickListener(this));

        // Show the alert dialog.
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Shows the labels of the statuses selected in the filter.
     */
    protected void updateStatuses() {
        // The selected ids are copied into an int array for findStatusesByTypes, and the labels it
        // returns are shown one per line; with no status selected the array is empty.
        ArrayList<Integer> selectedStatuses = filter.getStatusIds();
        int s[] = new int[selectedStatuses.size()];
        for (int i=0; i<selectedStatuses.size(); i++) {
            s[i] = selectedStatuses.get(i);
        }
        ArrayList<LabelValue> stats = dataManager.findStatusesByTypes(store.getId(), s);
        String s2 = "";
        for (LabelValue stat : stats) {
            s2 = s2 + (AppUtils.isNotBlank(s2) ? "\n" : "") + stat.label;
        }

        TextView t = (TextView) getView().findViewById(R.id.filter_status);
        t.setText(s2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 0: // date range picker
                if (resultCode == Activity.RESULT_OK) {
                    // Missing extras default to 0. The two times are packed into a DateRange key,
                    // and the new DateRange replaces the filter's previous one, including any date
                    // string set earlier.
                    long from = data.getLongExtra("fromdate", 0);
                    long to = data.getLongExtra("todate", 0);
                    String key = DateRange.buildKey(from, to);
                    DateRange dateRange = new DateRange(key);
                    // Set date range into filter and then refresh the pane
                    filter.setDateRange(dateRange);
                    refresh();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This branch runs only after recreation. show() sets the filter beforehand, so a null
        // filter together with saved state means the fields were lost. They are rebuilt from the
        // JSON written in onSaveInstanceState and from the target fragment set in show().
        if (filter == null && savedInstanceState != null) {
            filter = new ReportFilter(savedInstanceState.getString("filter"));
            listener = (FilterCallback) getTargetFragment();
        }

        int[] statusTypes = {
                10,
                9,
                8
        };

        // Status types 10, 9 and 8 are the same ones defaultFor selects. Each loaded status starts
        // checked when the filter already holds its value.
        statuses = dataManager.findStatusesByTypes(store.getId(), statusTypes);
        for (LabelValue status : statuses) {
            status.checked = filter.getStatusIds().contains(Integer.valueOf(status.value));
        }

        selectedStatuses = new ArrayList<>();
        LabelValue invoice = new LabelValue(AppUtils.getRecordTypePrefix(getActivity(), "invoice"), "invoice");
        selectedStatuses.add(invoice);
    }

    private ArrayList<LabelValue> selectedStatuses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each button below gets its own listener object holding this dialog, and those listeners
        // reach into this dialog's fields and methods directly.
        View view = inflater.inflate(R.layout.billing_fragment_report_filter, null);

        statusButton = (LinearLayout) view.findViewById(R.id.btn_status);
        statusButton.setOnClickListener(new StatusClickListener(this));

        customerButton = (LinearLayout) view.findViewById(R.id.btn_customer);
        customerButton.setOnClickListener(new CustomerClickListener(this));

        LinearLayout datesButton = (LinearLayout) view.findViewById(R.id.btn_date);
        datesButton.setOnClickListener(new DateClickListener(this));

        Button applyButton = (Button) view.findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(new ApplyClickListener(this));

        Button saveApplyButton = (Button) view.findViewById(R.id.btn_save_apply);
        saveApplyButton.setOnClickListener(new SaveClickListener(this));

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The filter is saved as JSON under the "filter" key, which onCreate reads back; the
        // callback is not saved but recovered as the target fragment.
        outState.putString("filter", filter.toJson());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fills the panes each time the dialog resumes, by which point onCreateView has created
        // the views refresh needs.
        refresh();
    }

}
