/*
 * Fragment that shows billing totals for a date-range report filter held in billingFilter.
 * onCreate builds the filter from instance state or from preferences, onPause saves it, and
 * onResume calls reloadData, which refreshes the company and currency formats and starts
 * TotalsLoadTask. The date spinner maps to short range keys through currentFilterKey, and
 * selectSpinnerItem maps a key back to a spinner row. A picked custom range comes back through
 * onActivityResult and triggers a reload.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtanor.atworkseries.billing.filter.ReportFilter;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.DateRange;

import java.text.DateFormat;
import java.util.Date;

public class BillingHomeFragment extends BaseFragment {

    /**
     * Current report filter; reloadData swaps in the saved one when this serializes to blank.
     */
    ReportFilter billingFilter;
    
	private TextView dateRangeView;
	private Spinner filterSpinner;
	TextView paymentsView;
	TextView salesView;
	TextView totalBalanceView;
	View totalBalanceBlock;
	protected static final String allFilter = DateRange.allKey;
	
	/**
	 * Returns the filter JSON stored in preferences, or a default filter for the current company
	 * when nothing usable is stored; that fallback needs profile to be set.
	 */
	private String loadSavedFilter() {
        String stored = preferences.getString("H8C68C608L6E1O8EFE7A2611BD06FDD4", null);
        if (AppUtils.isNotBlank(stored))
        	return stored;
        
        return ReportFilter.toJsonForCompany(profile.getId());
	}

	/**
	 * initDateRange runs first so profile and the currency formats are current before a fallback
	 * filter or the totals task uses them.
	 */
	final void reloadData() {
        initDateRange();
        if (AppUtils.isBlank(billingFilter.toJson()))
        	billingFilter = new ReportFilter(loadSavedFilter());
        
    	new TotalsLoadTask(this).execute();
	}
	
	final void saveFilter() {
        // commit writes synchronously, so the filter is stored before the fragment leaves the
        // foreground.
        preferences.edit().putString("H8C68C608L6E1O8EFE7A2611BD06FDD4", billingFilter.toJson()).commit();
    }
	
	/**
	 * Maps the spinner's localized label to a range key, e.g. the this-week label becomes "w+0".
	 * The ifs are not chained with else, so each later test sees the title already replaced.
	 * "Other" builds a custom key from the filter's current dates, or the all key when it has
	 * none. The selected item must be a String.
	 */
	protected String currentFilterKey() {
		String title = (String) filterSpinner.getSelectedItem();
		if (title.equals(getString(R.string.all))) 
			title = allFilter;
		if (title.equals(getString(R.string.today))) 
			title = "today";
		if (title.equals(getString(R.string.yesterday))) 
			title = "yesterday";
		if (title.equals(getString(R.string.this_week))) 
			title = "w+0";
		if (title.equals(getString(R.string.last_week))) 
			title = "lw1";
		if (title.equals(getString(R.string.last_2weeks))) 
			title = "lw2";
		if (title.equals(getString(R.string.last_3weeks))) 
			title = "lw3";
		if (title.equals(getString(R.string.this_month))) 
			title = "m+0";
		if (title.equals(getString(R.string.last_month))) 
			title = "lm1";
		if (title.equals(getString(R.string.this_year))) 
			title = "y+0";
		if (title.equals(getString(R.string.all))) 
			title = "y+0";
		if (title.equals(getString(R.string.other))) {
			Date[] dates = billingFilter.getDates();
			if (dates!=null)
				title = DateRange.buildKey(dates[0].getTime(), dates[1].getTime());
			else
				title = allFilter;
		}
		if (title.equals(getString(R.string.all))) 
			title = allFilter;
		return title;
	}	
	
	/**
	 * With no dates the label reads all but is hidden. When both dates format the same, as for a
	 * one-day range, a single date is shown instead of "a - b".
	 */
	protected void updateDateRangeLabel() {
		Date[] dates = billingFilter.getDates();
		String msg = getString(R.string.all);
		if (dates!=null) {
			String str1 = AppUtils.formatDateWithStyle(profile, dates[0], DateFormat.MEDIUM);
			String str2 = AppUtils.formatDateWithStyle(profile, dates[1], DateFormat.MEDIUM);
			if (str1.equals(str2))
				msg = str1;
			else
				msg = str1 + " - " + str2;
		}
		
		dateRangeView.setText(msg);
		dateRangeView.setVisibility(dates!=null?View.VISIBLE:View.GONE);
		
		selectSpinnerItem();
	}		

	/**
	 * Selects the first array entry whose label matches the filter's key; custom keys match the
	 * "other" label. The array index is used as the spinner position, so the spinner must list
	 * this array in the same order. If nothing matches, the selection stays as it was.
	 */
	protected void selectSpinnerItem() {
		String key = billingFilter.getDateString();
    	String[] items = (String[]) getResources().getStringArray(R.array.entries_report_date_filters);
		for (int i=0; i<items.length; i++) {
			new DateRange(key).resolveRange();
			
			if (key.equals("today") && 
			    items[i].equals(getString(R.string.today))) {
				filterSpinner.setSelection(i);
				break;
			} else if (key.equals("yesterday") && 
			    items[i].equals(getString(R.string.yesterday))) {
				filterSpinner.setSelection(i);
				break;
			} else if (key.equals("m+0") && 
			    items[i].equals(getString(R.string.this_month))) {
				filterSpinner.setSelection(i);
				break;
			} else if (key.equals("w+0") && 
			    items[i].equals(getString(R.string.this_week))) {
				filterSpinner.setSelection(i);
				break;
			} else if (key.equals("lw1") && 
			    items[i].equals(getString(R.string.last_week))) {
				filterSpinner.setSelection(i);
				break;
			} else if (key.equals("lw2") && 
			    items[i].equals(getString(R.string.last_2weeks))) {
				filterSpinner.setSelection(i);
				break;
			} else if (key.equals("lw3") && 
			    items[i].equals(getString(R.string.last_3weeks))) {
				filterSpinner.setSelection(i);
				break;
			} else if (key.equals("lm1") && 
			    items[i].equals(getString(R.string.last_month))) {
				filterSpinner.setSelection(i);
				break;
			} else if (key.equals("y+0") && 
			    items[i].equals(getString(R.string.this_year))) {
				filterSpinner.setSelection(i);
				break;
			} else if (key.startsWith(DateRange.customKey) && 
			    items[i].equals(getString(R.string.other))) {
				filterSpinner.setSelection(i);
				break;
			} else if (key.equals(allFilter) && 
			    items[i].equals(getString(R.string.all))) {
				filterSpinner.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Loads the default company and its currency formats; no dates are touched here.
	 */
	protected void initDateRange() {
        profile = dataManager.getDefaultCompany();
        currencyFormat = AppUtils.getCurrencyFormat(profile, dataManager);
        plainFormat = AppUtils.getCurrencyFormatNoSymbol(profile, dataManager);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request 1 returns a range as millisecond extras. A missing or zero bound (default 0)
		// falls back to the all key, e.g. fromdate 0 gives all even with a valid todate.
		case 1 :
			if (resultCode==Activity.RESULT_OK) {
				long fromDate = data.getLongExtra("fromdate", 0);
				long toDate = data.getLongExtra("todate", 0);
				String key = allFilter;
				if (fromDate>0 && toDate>0)
					key = DateRange.buildKey(fromDate, toDate);
				
				billingFilter.setDateRange(new DateRange(key));
				reloadData();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String store = loadSavedFilter();
		// Instance state wins over preferences when the fragment is recreated.
		String query = (savedInstanceState!=null) ? savedInstanceState.getString("filter") : store;
		billingFilter = new ReportFilter(query);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.billing_fragment_billing_home, null);

        totalBalanceBlock = view.findViewById(R.id.block_total_balance);
        totalBalanceView = (TextView) view.findViewById(R.id.billing_total_balance);
        paymentsView = (TextView) view.findViewById(R.id.billing_payments);
        salesView = (TextView) view.findViewById(R.id.billing_sales);
        
        view.findViewById(R.id.btn_billing_total_balance).setOnClickListener(new PurchaseClickListener(this));
        view.findViewById(R.id.btn_billing_payments).setOnClickListener(new RestoreClickListener(this));
        view.findViewById(R.id.btn_billing_sales).setOnClickListener(new SubscribeClickListener(this));

        dateRangeView = (TextView) view.findViewById(R.id.filter_date_range);
        view.findViewById(R.id.btn_pick_date).setOnClickListener(new DateRangeClickListener(this));

        filterSpinner = (Spinner) view.findViewById(R.id.filter_date);
    	filterSpinner.setOnItemSelectedListener(new FilterSelectionListener(this));
        
        view.findViewById(R.id.btn_billing_options).setOnClickListener(new ManageBillingClickListener(this));
        
        return view;
	}

    @Override
    public void onPause() {
         super.onPause();
         
         // Saved on every pause and read back by loadSavedFilter.
         saveFilter();
    }	
    
	@Override
	public void onResume() {
		super.onResume();
		
        // Totals reload each time the fragment comes to the foreground.
        reloadData();
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    	// Read back as the filter query in onCreate.
    	outState.putString("filter", billingFilter.toString());
	}
	
}
