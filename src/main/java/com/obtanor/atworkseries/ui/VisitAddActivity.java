package com.obtanor.atworkseries.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.VisitNewFragment;
import com.obtanor.atworkseries.util.ActivityLauncher;

/**
 * Activity for adding a new visit.
 *
 */
public class VisitAddActivity extends SimpleSinglePaneActivity {

    private VisitNewFragment addFragment;
    
    @Override
    protected Fragment createFragment() {
	addFragment = new VisitNewFragment();
	return addFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Set before super.onCreate, so the name is in place during the base creation.
    	this.screenName = "visit add";
    	super.onCreate(savedInstanceState);

    	// Keep the keyboard hidden when the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A licensed copy always opens the form; an unlicensed one opens it only while the trial
        // has not expired.
        if (!isLicensed(this) && session.checkProjectMilestone()) {
    		// If the trial period has expired and app isn't licensed, show the upgrade prompt
    		ActivityLauncher.showUpgradePrompt(this, 2);
        	// The action bar is left untouched because the screen closes right after the prompt.
        	finish();
        } else {
    		ActionBar ab = getActionBar();
    		ab.setTitle(R.string.title_new_appointment);
    		ab.setDisplayShowHomeEnabled(false);
        }
    }
}
