/*
 * Shows a customer's visit history. The fragment receives the intent extras as its arguments, and
 * onCreate titles the action bar with the customer's visit count and name. The home button closes
 * the screen.
 */
package com.obtanor.atworkseries.ui;

import android.app.ActionBar;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.VisitHistoryFragment;
import com.obtanor.atworkseries.model.Customer;

/**
 * Activity for displaying the visit history for a selected customers.
 * 
 *
 */
public class VisitHistoryActivity extends SimpleSinglePaneActivity {

    private VisitHistoryFragment historyFragment;

    @Override
    protected Fragment createFragment() {
    	historyFragment = new VisitHistoryFragment();
		historyFragment.setArguments(bundleFromIntent(getIntent()));
		return historyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	this.screenName = "visit history";
	super.onCreate(savedInstanceState);
	Bundle extras = getIntent().getExtras();
	if (extras != null) {
	    	// getLong returns 0 when "cid" is absent, and any id of 0 or less skips the title
	    	// setup.
	    	long id = extras.getLong("cid");
			if (id > 0) {
				Customer customer = session.loadEntity(id);
				// The cursor is used only for its row count and is closed at once.
				Cursor visits = session.queryProjectsByEntity(customer.getId());
				int visitsCount = visits.getCount();
				visits.close();
				ActionBar ab = getActionBar();
				ab.setTitle(getString(R.string.title_visit_history_with_count, visitsCount));
				ab.setSubtitle(customer.getName());
				ab.setDisplayHomeAsUpEnabled(true);
				ab.setDisplayShowHomeEnabled(false);
			}
		}
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    boolean handled = true;
    	switch (item.getItemId()) {
	    case android.R.id.home:
	    	// Home finishes the screen, returning to whichever screen launched it instead of
	    	// navigating up.
	    	finish();
	    	break;
	    default:
	    	// Other items are reported as unhandled.
	    	handled = false;
	    	break;
    	}
		return handled;
    }
  
}
