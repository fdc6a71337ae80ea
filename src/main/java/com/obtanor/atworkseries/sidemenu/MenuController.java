/*
 * Builds and owns the sliding side menu. The constructor configures a SlidingMenu, attaches it to
 * the activity and sets its layout, then buildMenu fills an ExpandableListView with three groups
 * of actions. The company group comes first and is always expanded; the other groups open when
 * they match the requested expanded action or when their stored "c_" flag, written by
 * ExpandableMenuAdapter, is true. refresh swaps in new company info and rebuilds the list with a
 * new adapter, and showMenu toggles the menu.
 */
package com.obtanor.atworkseries.sidemenu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.util.AppUtils;
import com.slidingmenu.lib.SlidingMenu;

/**
 * Manages side menu
 * 
 */
public class MenuController {

	private Activity activity;

	private SlidingMenu menu;
	/**
	 * Action of the current screen, handed to the adapter so it can highlight the matching row.
	 */
	private Integer selectedAction;
	private CompanyInfo company;

	public MenuController(Activity activity, CompanyInfo company, Integer selectedAction,
			Integer expandedAction) {
		super();
		this.activity = activity;
		this.company = company;
		this.selectedAction = selectedAction;

		SlidingMenu menu = new SlidingMenu(activity);

		menu.setMode(0);
		menu.setTouchModeAbove(0);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setBehindWidthRes(R.dimen.slidingmenu_width);
		menu.setFadeDegree(0.35f);

		menu.attachToActivity(activity, 1);
		// The menu layout is set before buildMenu runs, because buildMenu looks up the list view
		// through the activity.
		menu.setMenu(R.layout.menu_);

		this.menu = menu;

		buildMenu(expandedAction);

	}

	private void buildMenu(Integer expandedAction) {

		// The title falls back in order: the display name if not blank, else the name if not
		// blank, else the sample company name string.
		String menu_title = activity.getString(R.string.data_sample_companyname);
		final String compnName = company.getName();

		if (AppUtils.isNotBlank(company.getDisplayName())) {
			menu_title = company.getDisplayName();
		} else if (AppUtils.isNotBlank(compnName)) {
			menu_title = company.getName();
		}

		MenuGroups groups = new MenuGroups();

		// Group positions follow insertion order: this group is 0, settings is 1 and about is 2,
		// and findGroupIndex relies on that order. Type 10 is listed in MenuGroups.homeActions, so
		// clicks on this header are consumed and it stays expanded.
		SideMenuItem group2 = groups.addGroup(menu_title.toUpperCase(), 10);

		group2.addChild(activity.getString(R.string.title_menu_home), 10,
				R.drawable.actbar_home);

		SideMenuItem group50 = groups.addGroup(activity.getString(R.string.title_menu_header_settings),
				50);
		// The child title is the raw company name, which may be blank even when the header fell
		// back to another title.
		group50.addChild(compnName, 13, R.drawable.actbar_person);
		group50.addChild(activity.getString(R.string.title_menu_visit_templates),
				21, R.drawable.actbar_signature);

		group50.addChild(activity.getString(R.string.title_menu_billing), 23,
				R.drawable.actbar_dark_calculator);
		group50.addChild(activity.getString(R.string.title_menu_manage_data),
				22, R.drawable.actbar_database);

		SideMenuItem group40 = groups.addGroup(activity.getString(R.string.title_menu_header_about),
				40);
		group40.addChild(activity.getString(R.string.app_name), 41,
				R.drawable.actbar_iphone);
		group40.addChild(activity.getString(R.string.title_menu_send_review),
				42, R.drawable.actbar_rating_good);

		ExpandableListView expandableListView = (ExpandableListView) activity.findViewById(R.id.list);

		ExpandableMenuAdapter expandableMenuAdapter = new ExpandableMenuAdapter(activity, menu,
				groups, selectedAction);

		expandableListView.setAdapter(expandableMenuAdapter);
		expandableListView.setOnChildClickListener(expandableMenuAdapter);
		expandableListView.setOnGroupClickListener(expandableMenuAdapter);

		// For example, an expanded action of 50 maps to group 1 and opens the settings group;
		// unknown actions give -1 and are skipped.
		if (expandedAction != null) {
			final int findGroupIndex = findGroupIndex(expandedAction);
			if (findGroupIndex >= 0) {
				expandableListView.expandGroup(findGroupIndex);
			}
		}

		// The first group is always expanded
		expandableListView.expandGroup(0);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		// Key c_0 is not read because group 0 is always expanded; the keys match the ones the
		// adapter writes for each group position.
		boolean expand1 = prefs.getBoolean("c_" + 1, false);
		boolean expand2 = prefs.getBoolean("c_" + 2, false);
		boolean expand3 = prefs.getBoolean("c_" + 3, false);

		if (expand1) {
			expandableListView.expandGroup(1);
		}
		if (expand2) {
			expandableListView.expandGroup(2);
		}

		if (expand3) {
			expandableListView.expandGroup(3);
		}

	}

	private int findGroupIndex(Integer expandedAction) {
		int position = -1;
		if (expandedAction != null) {
			// Maps group types to the positions they receive in buildMenu; any other value yields
			// -1.
			if (expandedAction == 50) {
				position = 1;
			} else if (expandedAction == 40) {
				position = 2;
			}
		}
		return position;
	}

	public void showMenu() {
		menu.toggle(true);
	}

	public void refresh(CompanyInfo companyInfo) {
		company = companyInfo;
		// Passing null skips explicit expansion, so after a refresh the open groups come only from
		// group 0 and the stored flags.
		buildMenu(null);
	}

}
