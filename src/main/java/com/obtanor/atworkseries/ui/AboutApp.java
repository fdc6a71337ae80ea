/*
 * Shows the app's about screen as three tabbed pages: app info, what's new and license. onCreate
 * sets the action bar title and a version subtitle. The contact menu item opens an email to the
 * support address with device details in the body. createPageFragment and getTabTitles must list
 * their pages in the same order, because the tab pager pairs them by index.
 */
package com.obtanor.atworkseries.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.obtanor.atworkseries.BaseTabPagerActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.AppInfoFragment;
import com.obtanor.atworkseries.fragment.LicenseFragment;
import com.obtanor.atworkseries.fragment.WhatsNewFragment;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.EmailSender;

/**
 * Activity that shows information about the app in tabs.
 */
public class AboutApp extends BaseTabPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already set while the base class runs
		// its own creation.
		screenName = "about";
		
		super.onCreate(savedInstanceState);
		String version = AppUtils.getAppVersion(this);
		// The subtitle is the localized title_version text, a space, then the version string from
		// AppUtils.
		String versionWithPrefix = getString(R.string.title_version) + " " + version;
		
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.app_name);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setSubtitle(versionWithPrefix);
		
	}
	
	private String buildDeviceInfo() {
		// The leading newlines put the device block a few lines below the start of the email body.
		String info = "\n\n\n\n\n\n======================";
		info += "\n OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
		info += "\n OS API Level: " + android.os.Build.VERSION.SDK;
		info += "\n Device: " + android.os.Build.DEVICE;
		info += "\n Model: " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
		return info;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about_app, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The two checks are independent, and super.onOptionsItemSelected is still called after
		// finish().
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		if (item.getItemId() == R.id.menu_contact) {
			// The subject is empty, and the body holds only the device info built above.
			EmailSender.sendEmail(this, getString(R.string.data_support_email),
					"", buildDeviceInfo());
			
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Fragment createPageFragment(int index) {
		
		// Any index other than 0, 1 or 2 returns null.
		Fragment result = null;
		if (index == 0) {
			result = new AppInfoFragment();
		} else if (index == 1) {
			result = new WhatsNewFragment();
		} else if (index == 2) {
			result = new LicenseFragment();
		}
		return result;
	}

	@Override
	protected String[] getTabTitles() {
		// The order must match createPageFragment: info, what's new, license.
		return new String[]{getString(R.string.title_tab_app_info),  getString(R.string.title_menu_what_s_new), getString(R.string.title_tab_app_license)} ;
	}
}
