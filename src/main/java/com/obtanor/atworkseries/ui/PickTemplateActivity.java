/*
 * Two-tab template picker with a category tab and a recently-used tab, each given the launching
 * intent's extras as arguments. Either selection callback returns an OK result with a template
 * file under "tf" and the new template text under "tt", then finishes.
 */
package com.obtanor.atworkseries.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obtanor.atworkseries.BaseTabPagerActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.RecentlyUsedTemplatesFragment;
import com.obtanor.atworkseries.fragment.TemplateCategoryFragment;
import com.obtanor.atworkseries.fragment.TemplateSelectionListener;
import com.obtanor.atworkseries.fragment.TemplateChosenListener;

public class PickTemplateActivity extends BaseTabPagerActivity implements TemplateSelectionListener, TemplateChosenListener {
	
	/**
	 * Read from the "tf" extra in onCreate; stays null when the launch intent has no extras.
	 */
	private String templateFilePath;
	
	@Override
	protected Fragment createPageFragment(int position) {
		// Positions other than 0 and 1 return null.
		Fragment fragment = null;
		// Determine which fragment to show at which position
		
		if (position == 0) {
			fragment = new TemplateCategoryFragment();
			fragment.setArguments(bundleFromIntent(getIntent()));
		}
		if (position == 1) {
			fragment = new RecentlyUsedTemplatesFragment();
			fragment.setArguments(bundleFromIntent(getIntent()));
		}
		
		return fragment;
	}
	
	@Override
	public void onTemplateChosen(long templateId, String newTemplate) {
		Intent intent = new Intent();

		intent.putExtra("tf", templateFilePath);
		intent.putExtra("tt", newTemplate);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onTemplateSelected(String templateFile, String newTemplate) {
		Intent intent = new Intent();

		intent.putExtra("tf", templateFile);
		intent.putExtra("tt", newTemplate);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected String[] getTabTitles() {
		return new String[] { getString(R.string.title_templates_by_category), getString(R.string.title_recently_used) };
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		screenName = "template pick";
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		Bundle fromExtras = intent.getExtras();
		if (fromExtras != null) {
			templateFilePath = fromExtras.getString("tf");
		}
		
		ActionBar ab = getActionBar();
		ab.setTitle(R.string.title_note_templates);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);
	}
}
