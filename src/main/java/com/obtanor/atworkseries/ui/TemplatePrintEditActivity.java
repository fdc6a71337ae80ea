/*
 * Single-pane editor for the print template settings, opened with the launching intent's extras
 * and using the same slide animations as the other template editors.
 */
package com.obtanor.atworkseries.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.TemplateSetupPrintFragment;
import com.obtanor.atworkseries.fragment.TemplateSetupPrintListener;

public class TemplatePrintEditActivity extends SimpleSinglePaneActivity implements TemplateSetupPrintListener {
	
	@Override
	protected Fragment createFragment() {
		TemplateSetupPrintFragment fragment = new TemplateSetupPrintFragment();
		fragment.setArguments(bundleFromIntent(getIntent()));
		
		return fragment;
	}
	
	@Override
	public void onSaved(boolean b) {
		// Only a successful save sets RESULT_OK; otherwise the caller gets the default cancelled
		// result, and the screen finishes in both cases.
		if (b) {
			setResult(RESULT_OK);
		}
		finish();
	}
	
	@Override
	protected int getEnterAnimation() {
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
		screenName = "template print edit";
		super.onCreate(savedInstanceState);
		
		String title = getString(R.string.title_edit_print_template);
		setActionBarTitle(title, getExpandIcon());
	}
}
