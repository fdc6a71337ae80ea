/*
 * Base for date-filtered report screens. It builds a list header with a date spinner and a
 * pick-date button, keeps the current range in a ReportFilter, and converts spinner labels to
 * filter keys and back. A spinner choice goes through getSelectedFilter into dateFilter and then
 * reload. The pick-date button opens a range picker whose result returns to onActivityResult under
 * request code 1029; it is turned into a key and also ends in reload. Subclasses supply the
 * reload, the fragment that receives the picker result, and the total's colour.
 * DueReportFragment's loader calls showTotal and updateSubtitle after each load.
 */
package com.obtanor.atworkseries.fragment.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtanor.atworkseries.billing.filter.ReportFilter;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.BaseFragment;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.DateRange;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseReportFragment extends BaseFragment {
    /**
     * Created in onCreate, so it is null before then; the listeners and subclasses read and write
     * it directly.
     */
    public ReportFilter dateFilter;
    protected Spinner dateSpinner;
    protected static final String allFilter = DateRange.allKey;
    /**
     * The returned view is meant to be a list header, and its listeners hold this fragment.
     * dateSpinner is set only once this has run, so the methods that use the spinner need it to
     * run first.
     */
    protected View createHeaderView(final LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.billing_list_item_report_header, null);
        v.findViewById(R.id.btn_pick_date).setOnClickListener(new PickDateListener(this));
        dateSpinner = (Spinner)v.findViewById(R.id.filter_date);
        dateSpinner.setOnItemSelectedListener(new FilterSelectListener(this));
        v.setClickable(false);

        return v;
    }
    protected abstract void reload();
    protected abstract Fragment getHostFragment();
    /**
     * Needs the fragment's view to exist, since getView() is dereferenced. The total is formatted
     * with the shared plainFormat and coloured by the subclass.
     */
    public void showTotal(double total) {
        TextView tv = (TextView)getView().findViewById(R.id.total_amount);
        tv.setText(plainFormat.format(total));
        tv.setTextColor(getTotalColor());
    }
    protected abstract int getTotalColor();

    /**
     * Shows the filter's range as the action bar subtitle. When both ends format the same, as for
     * a single day, only one date is shown; otherwise it shows "start - end". With no range (dates
     * null) the subtitle is cleared. The spinner is then moved to match the filter.
     */
    public void updateSubtitle() {
        String subtitle = null;
        Date[] dates = dateFilter.getDates();
        if (dates != null) {
                    String s1 = AppUtils.formatDateWithStyle(profile, dates[0], SimpleDateFormat.MEDIUM);
                    String s2 = AppUtils.formatDateWithStyle(profile, dates[1], SimpleDateFormat.MEDIUM);
                    String ds = s1;
                    if (!s1.equals(s2))
                        ds += " - " + s2;
                    subtitle = ds;
        }
        getActivity().getActionBar().setSubtitle(subtitle);
        selectSpinnerItem();
    }
    protected void selectSpinnerItem() {
        // Preselect filter
        String filterkey = dateFilter.getDateString();
        String[] items = getResources().getStringArray(R.array.entries_report_date_filters);
        // A matching branch calls setSelection and leaves the loop, either through its own break
        // or through the shared break after the chain. A label that matches nothing reaches
        // continue, and the scan goes on to the next item.
        for (int i=0; i<items.length; i++) {
            String item = items[i];
            new DateRange(filterkey).resolveRange();
            if (filterkey.equals("today") && items[i].equals(getString(R.string.today))) {
                dateSpinner.setSelection(i);
                break;
            } else if (filterkey.equals("yesterday") && items[i].equals(getString(R.string.yesterday))) {
                dateSpinner.setSelection(i);
                break;
            } else if (filterkey.equals("m+0") && items[i].equals(getString(R.string.this_month))) {
                dateSpinner.setSelection(i);
                break;
            } else if (filterkey.equals("w+0") && items[i].equals(getString(R.string.this_week))) {
                dateSpinner.setSelection(i);
                break;
            } else if (filterkey.equals("lw1") && items[i].equals(getString(R.string.last_week))) {
                dateSpinner.setSelection(i);
                break;
            } else if (filterkey.equals("lw2") && items[i].equals(getString(R.string.last_2weeks))) {
                dateSpinner.setSelection(i);
                break;
            } else if (filterkey.equals("lw3") && items[i].equals(getString(R.string.last_3weeks))) {
                dateSpinner.setSelection(i);
            } else if (filterkey.equals("lm1") && items[i].equals(getString(R.string.last_month))) {
                dateSpinner.setSelection(i);
            } else if (filterkey.equals("y+0") && items[i].equals(getString(R.string.this_year))) {
                dateSpinner.setSelection(i);
            } else if (filterkey.startsWith(DateRange.customKey) && items[i].equals(getString(R.string.other))) {
                dateSpinner.setSelection(i);
            } else if (filterkey.equals(allFilter) && items[i].equals(getString(R.string.all))) {
                dateSpinner.setSelection(i);
            } else {
                continue;
            }

            break;
        }
    }
    /**
     * Reverse of selectSpinnerItem: maps the selected label to its key, so the label of
     * R.string.last_week gives "lw1". A label that is not listed is returned unchanged.
     */
    protected String getSelectedFilter() {
        String sf = (String)dateSpinner.getSelectedItem();
        if (sf.equals(getString(R.string.today))) sf = "today";
        if (sf.equals(getString(R.string.yesterday))) sf = "yesterday";
        if (sf.equals(getString(R.string.this_week))) sf = "w+0";
        if (sf.equals(getString(R.string.last_week))) sf = "lw1";
        if (sf.equals(getString(R.string.last_2weeks))) sf = "lw2";
        if (sf.equals(getString(R.string.last_3weeks))) sf = "lw3";
        if (sf.equals(getString(R.string.this_month))) sf = "m+0";
        if (sf.equals(getString(R.string.last_month))) sf = "lm1";
        if (sf.equals(getString(R.string.this_year))) sf = "y+0";
        // Other has no key of its own, so the key is built from the filter's current range, or
        // falls back to the all filter when there is none.
        if (sf.equals(getString(R.string.other))) {
            Date[] range = dateFilter.getDates();
            if (range != null)
                sf = DateRange.buildKey(range[0].getTime(), range[1].getTime());
            else
                sf = allFilter;
        }
        if (sf.equals(getString(R.string.all))) sf = allFilter;
        return sf;
    }
    /**
     * Needs the fragment's view to exist; if the layout has no date filter block, nothing happens.
     */
    public void hideDateFilter() {
        View v = getView();
        v = v.findViewById(R.id.block_filter_date);
        if (v != null) v.setVisibility(View.GONE);

    }
    /**
     * Starts the picker at the current range. With no range both ends stay 0, and a missing end of
     * an existing range is replaced by the current time.
     */
    protected void pickDate() {
        long low=0;
        long high=0;

        Date dates[] = dateFilter.getDates();
        if (dates != null) {
            Date dateLow = dates[0];
            Date dateHigh = dates[1];
            low = (dateLow != null) ? dateLow.getTime() : (new Date()).getTime();
            high = (dateHigh != null) ? dateHigh.getTime() : (new Date()).getTime();
        }
        // Launched from getHostFragment so the result is delivered to that fragment's
        // onActivityResult; 1029 must match the case there.
        ActivityLauncher.pickDateRangeAnd(getHostFragment(),
                low, high, null, getString(R.string.title_ok), 1029);


    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        switch (requestCode) {
            case 1029:
                if (resultCode == Activity.RESULT_OK) {
                    intent = data;
                    // Missing extras read as 0, which the check below treats as no range.
                    long fd = intent.getLongExtra("fromdate", 0);
                    long td = intent.getLongExtra("todate", 0);
                    String filterkey;
                    // Both ends must be positive to build a custom key; otherwise the report falls
                    // back to all dates.
                    if (fd > 0 && td > 0) {
                        filterkey = DateRange.buildKey(fd, td);
                    }
                    else {
                        // No range selected, setting filter to All
                        filterkey = allFilter;
                    }
                    // Replaces the range and reloads. For DueReportFragment the spinner is
                    // resynced when updateSubtitle runs after loading.
                    dateFilter.setDateRange(new DateRange(filterkey));
                    reload();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sel = null;
        Bundle b = getArguments();
        if (b != null) {
            sel = b.getString("reportfilter");
        }
        // Saved state takes precedence over the arguments, so a recreated fragment keeps the
        // filter last in use rather than the one it was opened with.
        if (savedInstanceState != null) {
            sel = savedInstanceState.getString("filter");
        }
        dateFilter = new ReportFilter(sel);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as JSON and read back in onCreate through the same ReportFilter constructor that
        // also takes the argument string.
        String sel = dateFilter.toJson();
        outState.putString("filter", sel);

    }
}
