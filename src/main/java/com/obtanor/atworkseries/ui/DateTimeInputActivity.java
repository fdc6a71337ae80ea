/*
 * Shows DateTimePickerFragment with the intent's extras. When a range is picked, it returns
 * "fromdate" and "todate" as epoch milliseconds with RESULT_OK and then finishes.
 */
package com.obtanor.atworkseries.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.fragment.DateRangeListener;
import com.obtanor.atworkseries.fragment.DateTimePickerFragment;

import java.util.Date;

/**
 * Activity for choosing Date/time.
 */
public class DateTimeInputActivity extends SimpleSinglePaneActivity implements DateRangeListener {

	@Override
	protected Fragment createFragment() {
		Fragment ret = new DateTimePickerFragment();
		ret.setArguments(bundleFromIntent(getIntent()));
		return ret;
	}
	
	@Override
	public void onRangeSelected(Date from, Date to) {
		
	    Intent intent = new Intent();
	    // A null date is sent as 0L, so the caller reads 0 for an open end of the range.
	    intent.putExtra("fromdate", from != null ?  from.getTime() : 0L);
	    intent.putExtra("todate", to != null ?  to.getTime() : 0L);
	    setResult(RESULT_OK,  intent);
	    finish();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
