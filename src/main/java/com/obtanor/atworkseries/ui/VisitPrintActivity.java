/*
 * Hosts the print and email preview fragment, passing it the intent extras as arguments. It
 * forwards email option changes and the send click from the options dialog to that fragment, and
 * uses vertical slide animations for entering and leaving.
 */
package com.obtanor.atworkseries.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.dialog.EmailOptionsListener;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.VisitPrintFragment;

/**
 * Activity for displaying preview of a print or email. This allows the user to printout or email a report
 * containing certain details from the visit.
 * 
 *
 */
public class VisitPrintActivity extends SimpleSinglePaneActivity implements EmailOptionsListener {

    private VisitPrintFragment printFragment;
    
	@Override
	protected Fragment createFragment() {
		printFragment = new VisitPrintFragment();
		printFragment.setArguments(bundleFromIntent(getIntent()));
		return printFragment;
	}

	@Override
	public void onOptionChanged(int key, Object value) {
		// printFragment is assigned in createFragment, so these forwards rely on that having run
		// first.
		printFragment.onOptionChanged(key, value);
	}

	@Override
	public void onSendClicked() {
		printFragment.onSendClicked();
	}
    
    @Override
    protected int getEnterAnimation() {
        // Enters by sliding in from the bottom, and going back reverses the motion.
        return R.anim.slide_in_bottom;
    }
    
    @Override
    protected int getExitAnimation() {
        return R.anim.slide_out_top;
    }
    
    @Override
    protected int getBackEnterAnimation() {
        return R.anim.slide_in_top;
    }

    @Override
    protected int getBackExitAnimation() {
        return R.anim.slide_out_bottom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, since Android accepts window features only before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.screenName = "visit print";
		super.onCreate(savedInstanceState);
    }    

}
