package com.obtanor.atworkseries;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.obtanor.atworkseries.doctor.R;

/**
 * Action-bar tabs kept in step with a ViewPager both ways. Selecting a tab moves the pager, and
 * TabPageSyncListener selects the tab when the page changes.
 */
public abstract class BaseTabActivity extends BaseActivity implements ActionBar.TabListener {

    protected ViewPager viewPager;

    TabPagerAdapter pagerAdapter;

	protected int getLayoutId() {
		return R.layout.activity_pager;
	}

	protected abstract Fragment createPageFragment(int position);

	protected abstract String getPageTitle(int position);

	protected abstract int getPageCount();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Any layout returned by getLayoutId must contain R.id.pager.
        setContentView(getLayoutId()); //R.layout.activity_pager
        
        // Needs an action bar; tabs mode is what makes the tabs added below appear.
        final ActionBar actionBar = getActionBar();

        // Specify that tabs should be displayed in the action bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // The adapter must exist before the loop reads its count and titles. Tab i maps to page i,
        // which onTabSelected relies on.
        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new TabPageSyncListener(this, actionBar));

        // For each of the sections in the app, add a tab to the action bar.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Create a tab with text corresponding to the page title defined by the adapter.
            // Also specify this Activity object, which implements the TabListener interface, as the
            // listener for when this tab is selected.
        	
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(pagerAdapter.getPageTitle(i))
                            .setTabListener(this));
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // When the given tab is selected, switch to the corresponding page in the ViewPager.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }
}
