/*
 * Main screen with three tabs: appointments, customers and billing. It picks a banner layout for
 * some license states and sets tab icons. It opens on the tab given by the "tab" extra and wires
 * the app-rating prompt and the upgrade banner. The action bar title comes from the company
 * settings. onResume reloads those settings, then refreshes the helper menu, the title and the
 * options menu.
 */
package com.obtanor.atworkseries.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.obtanor.atworkseries.BaseTabActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.BillingHomeFragment;
import com.obtanor.atworkseries.fragment.CustomerListFragment;
import com.obtanor.atworkseries.fragment.VisitHomeFragment;
import com.obtanor.atworkseries.model.RecentItem;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;

/**
 * Activity that shows main UI of app
 */
public class HomeActivity extends BaseTabActivity {

	@Override
	protected int getLayoutId() {
		// The banner layout is used when the app is unregistered and either licensed or due for
		// renewal by isRenewalDue with 5; otherwise the base layout is used.
		if ((!isRegistered(this) && isLicensed(this))
				|| (!isRegistered(this) && isRenewalDue(this, 5))) {

			// Banner
			return R.layout.activity_main_with_ads;
		}
		return super.getLayoutId();
	}

	@Override
	protected Fragment createPageFragment(int pageIndex) {

		Fragment result = null;
		// Indexes 0 to 2 match getPageCount's 3; any other index returns null.
		if (pageIndex == 0) {
			result = new VisitHomeFragment();
		} else if (pageIndex == 1) {
			result = new CustomerListFragment();
		} else if (pageIndex == 2) {
			result = new BillingHomeFragment();
		}
		return result;
	}

	protected boolean shouldShowBackButton() {
		return false;
	}

	@Override
	protected String getPageTitle(int index) {
		// The "lcs" setting renames the customers tab, and only index 1 keeps it. Other indexes
		// overwrite it, and out-of-range ones get "".
		String customerTitle = appSettings.getSetting("lcs");
		if (!AppUtils.isNotBlank(customerTitle)) {
			customerTitle = getString(R.string.title_customers);
		}

		if (index == 0) {
			customerTitle = getString(R.string.title_appointments);
		} else if (index == 1) {
			// nop
		} else if (index == 2) {
			customerTitle = getString(R.string.title_billing);
		} else {
			customerTitle = "";
		}
		return customerTitle;
	}

	@Override
	protected int getPageCount() {
		return 3;
	}

	protected ActionBar configureActionBar() {
		String fallback = getString(R.string.app_name);
		// The title falls back from display name, to company name, to app_name.
		String company = AppUtils.isNotBlank(appSettings.getName()) ? appSettings
				.getName() : fallback;
		String title = AppUtils.isNotBlank(appSettings.getDisplayName()) ? appSettings
				.getDisplayName() : company;
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(title);
		return actionBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		screenName = "home";

		super.onCreate(savedInstanceState);

		ActionBar actionBar = configureActionBar();

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Tab icons:

		ActionBar.Tab weekTab = actionBar.getTabAt(0);
		// Assumes the base class has already created three tabs.
		ActionBar.Tab customerTab = actionBar.getTabAt(1);
		ActionBar.Tab paymentTab = actionBar.getTabAt(2);

		weekTab.setIcon(getResources().getDrawable(
				R.drawable.actbar_light_content_event));
		customerTab.setIcon(getResources().getDrawable(
				R.drawable.actbar_light_social_person));
		paymentTab.setIcon(getResources().getDrawable(
				R.drawable.actbar_light_calculator));


		// Default button:
		ActionBar.Tab activeTab = weekTab;

		// Adjust settings for home context:
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt gives 0 for a missing key; only 1 and 2 change the tab, and any other value
			// keeps the week tab.
			int tabIndex = extras.getInt("tab");
			switch (tabIndex) {
			case 1:
				activeTab = customerTab;
				break;
			case 2:
				activeTab = paymentTab;
				break;

			}

		}
		actionBar.selectTab(activeTab);
		// Must be set before onResume and the menu handlers, which call it.
		helper = createHelper(this, Integer.valueOf(10));

		// The rating prompt waits for at least 7 days and 2 launches, and it still shows after a
		// crash.
		new com.tjeannin.apprate.AppRate(this).setMinDaysUntilPrompt(7L).setMinLaunchesUntilPrompt(2L)
				.setShowIfAppHasCrashed(true).init();

		View upgradeBlock = findViewById(R.id.block_upgrade);
		// Null-checked because the chosen layout may not contain the upgrade block.
		if (upgradeBlock != null) {
			upgradeBlock.setOnClickListener(new AboutClickListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_activity, menu);

		// The recent item is shown only when the current company has saved recent records.
		boolean showRecent = !RecentItem.loadRecent(prefs, appSettings.getId())
				.isEmpty();

		MenuItem searchItem = menu.findItem(R.id.menu_recent);
		searchItem.setVisible(showRecent);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consume = true;
		if (item.getItemId() == android.R.id.home) {
			// The home icon opens the helper's menu instead of navigating up.
			helper.showMenu();
		} else if (item.getItemId() == R.id.menu_recent) {
			ActivityLauncher.openRecentRecords(this);
		} else {
			consume = false;
		}
		return consume;
	}

	@Override
	protected void onResume() {
		super.onResume();

		startStartupService();

		// Reloading picks up settings changed in other screens before the title and helper are
		// refreshed.
		appSettings = session
				.loadCompanyWithPreferences(appSettings.getId());
		helper.refresh(appSettings);
		configureActionBar();
		// Rebuilds the menu so the recent item's visibility is rechecked.
		invalidateOptionsMenu(); // For new recent items
	}
}
