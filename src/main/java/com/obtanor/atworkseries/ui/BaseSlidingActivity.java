/*
 * Base for screens that show one fragment in fragment_main, with a navigation drawer built from an
 * ExpandableListView. fragmentForPosition maps each drawer id to a fragment. selectItem shows that
 * fragment and closes the drawer. The chosen id is saved in the instance state and used to rebuild
 * the screen after recreation. The DrawerToggle is created at the end of onCreate, and
 * onPostCreate, onConfigurationChanged and onOptionsItemSelected all call it, so they depend on
 * onCreate having run first.
 */
package com.obtanor.atworkseries.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.obtanor.atworkseries.BaseActivity;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.BackupDatabaseFragment;
import com.obtanor.atworkseries.fragment.BaseFragment;
import com.obtanor.atworkseries.fragment.RestoreDatabaseFragment;
import com.obtanor.atworkseries.fragment.TemplateSetupEmailFragment;
import com.obtanor.atworkseries.fragment.TemplateSetupPrintFragment;
import com.obtanor.atworkseries.fragment.TemplateSetupSmsFragment;
import com.obtanor.atworkseries.util.ActivityLauncher;

/**
 * Base class for sliding drawer activities. Default fragment is provided by
 * derived classes.
 */
public abstract class BaseSlidingActivity extends BaseActivity {

	/**
	 * Bundle key under which the selected drawer id is saved.
	 */
	private static String selectedItemKey = "BDL_SELFRG";

	BaseFragment currentFragment;

	private DrawerLayout drawerLayout;
	ExpandableListView drawerList;

	private DrawerToggle drawerToggle;
	private int selectedPosition;
	/**
	 * String resource id of the shown fragment's title, taken from getTitleRes.
	 */
	int currentTitle;

	/**
	 * Id 1 gives the subclass's default fragment and ids 6 to 10 give template or backup
	 * fragments. Id 16 opens the home screen and returns null, as does any other id.
	 */
	private BaseFragment fragmentForPosition(int position) {
		BaseFragment fragment = null;
		switch (position) {

		case 1: {
			fragment = createDefaultFragment();
			break;
		}
		case 6: {
			fragment = new TemplateSetupPrintFragment();
			break;
		}
		case 7: {
			fragment = new TemplateSetupEmailFragment();
			break;
		}
		case 8: {
			fragment = new TemplateSetupSmsFragment();
			break;
		}
		case 9: {
			fragment = new BackupDatabaseFragment();
			break;
		}
		case 10: {
			fragment = new RestoreDatabaseFragment();
			break;
		}
		case 16: {
			ActivityLauncher.openHome(this);
			break;
		}
		}
		return fragment;
	}

	private void showFragment(BaseFragment fragment) {
		// A null fragment leaves the current one and the title unchanged.
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragment_main, fragment);
			ft.commit();
			currentTitle = fragment.getTitleRes();
		}
	}

	protected abstract BaseFragment createDefaultFragment();

	/**
	 * Config drawer
	 */
	private void setupDrawer() {
		drawerList = (ExpandableListView) findViewById(R.id.drawer);
		// A layout without the drawer view gets no adapter or click listeners.
		if (drawerList != null) {

			SettingsExpandableAdapter adapter = new SettingsExpandableAdapter(
					this);
			drawerList.setAdapter(adapter);
			drawerList.setOnChildClickListener(new DrawerChildClickListener(
					this));
			// The adapter also serves as the group click listener.
			drawerList.setOnGroupClickListener(adapter);

		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Syncs the toggle's indicator with the drawer's state after the activity has finished
		// being created.
		drawerToggle.syncState();
	}

	protected void selectItem(long id) {

		BaseFragment fragment = fragmentForPosition((int) id);
		// Saved even when no fragment is made, so an id such as 16 is still stored in the instance
		// state.
		selectedPosition = (int) id;

		if (fragment != null) {
			currentFragment = fragment;
			showFragment(currentFragment);
		}
		// The drawer closes whether or not the fragment changed.
		drawerLayout.closeDrawer(drawerList);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_main);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);

		setupDrawer();

		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState.getInt(selectedItemKey);
			FragmentManager fm = getSupportFragmentManager();
			Fragment fragment = fm.findFragmentById(R.id.fragment_main);
			// If the fragment manager holds no fragment, one is rebuilt from the saved id but only
			// kept in currentFragment; otherwise the existing fragment and its title are reused.
			if (fragment == null) {
				currentFragment = fragmentForPosition(selectedPosition);
			} else {
				currentFragment = (BaseFragment) fragment;
				currentTitle = currentFragment.getTitleRes();
			}
		} else {
			currentFragment = createDefaultFragment();
			showFragment(currentFragment);
		}

		// Created after the drawer layout is found, because the toggle needs it.
		drawerToggle = new DrawerToggle(this, this, drawerLayout);
		drawerLayout.setDrawerListener(drawerToggle);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle handles the home icon first; other items go to the base class.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(selectedItemKey, selectedPosition);
	}

}
