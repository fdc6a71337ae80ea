/*
 * Three-tab settings pager for email, SMS and print templates, in that order in both
 * createPageFragment and getTabTitles. The activity is the save listener for the email and print
 * pages and shows a saved or failed message after each save. It keeps the last instance it created
 * for each page in a field.
 */
package com.obtanor.atworkseries.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtanor.atworkseries.BaseTabPagerActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.BaseFragment;
import com.obtanor.atworkseries.fragment.TemplateSetupEmailFragment;
import com.obtanor.atworkseries.fragment.TemplateSetupEmailListener;
import com.obtanor.atworkseries.fragment.TemplateSetupPrintFragment;
import com.obtanor.atworkseries.fragment.TemplateSetupPrintListener;
import com.obtanor.atworkseries.fragment.TemplateSetupSmsFragment;

public class TemplateSetupActivity extends BaseTabPagerActivity implements
		TemplateSetupEmailListener, TemplateSetupPrintListener {
	
	private TemplateSetupPrintFragment printFragment;
	private TemplateSetupEmailFragment emailFragment;
	private TemplateSetupSmsFragment smsFragment;
	
	@Override
	protected Fragment createPageFragment(int position) {
		BaseFragment fragment = null;
		// Positions outside 0 to 2 leave fragment null.
		switch (position) {
		case 0:
			emailFragment = new TemplateSetupEmailFragment();
			fragment = emailFragment;
			break;
		case 1:
			smsFragment = new TemplateSetupSmsFragment();
			fragment = smsFragment;
			break;
		case 2:
			printFragment = new TemplateSetupPrintFragment();
			// The print page gets an empty argument bundle, while the email and SMS pages get
			// none.
			Bundle args = new Bundle();
			printFragment.setArguments(args);
			fragment = printFragment;
			break;
		}
		
		return fragment;
	}
	
	@Override
	public void onEmailSaved(boolean b) {
		// Both save callbacks share these two messages; the boolean alone picks the success or
		// failure text.
		String msg = b ? getString(R.string.msg_setting_was_saved) : getString(R.string.msg_failed_to_save_setting);
		showMessage(msg);
	}
	
	@Override
	public void onSaved(boolean b) {
		String msg = b ? getString(R.string.msg_setting_was_saved) : getString(R.string.msg_failed_to_save_setting);
		showMessage(msg);
	}
	
	@Override
	protected String[] getTabTitles() {
		return new String[] { getString(R.string.title_templatetype_email), getString(R.string.title_templatetype_sms),
							  getString(R.string.title_templatetype_print) };
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		screenName = "template setup";
		super.onCreate(savedInstanceState);
		
		ActionBar ab = getActionBar();
		ab.setTitle(R.string.title_visit_templates);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
	}
}
