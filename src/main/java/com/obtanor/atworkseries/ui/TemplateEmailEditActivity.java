/*
 * Single-pane editor for the email template settings, opened with the launching intent's extras
 * and using the same slide animations as the note template editor.
 */
package com.obtanor.atworkseries.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtanor.atworkseries.SimpleSinglePaneActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.TemplateSetupEmailFragment;
import com.obtanor.atworkseries.fragment.TemplateSetupEmailListener;

public class TemplateEmailEditActivity extends SimpleSinglePaneActivity implements TemplateSetupEmailListener {
	
	@Override
	protected Fragment createFragment() {
		TemplateSetupEmailFragment fragment = new TemplateSetupEmailFragment();
		fragment.setArguments(bundleFromIntent(getIntent()));
		
		return fragment;
	}
	
	@Override
	public void onEmailSaved(boolean b) {
		// Only a successful save sets RESULT_OK; otherwise no result is set, so the caller gets
		// the default cancelled result. The screen finishes either way.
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
		screenName = "template email edit";
		super.onCreate(savedInstanceState);
		
		String title = getString(R.string.title_templatetype_email);
		setActionBarTitle(title, getExpandIcon());
	}
}
