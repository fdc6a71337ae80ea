/*
 * Adapts a MenuGroups tree to an ExpandableListView and also acts as that list's click listener
 * for both groups and children. Each group and child row is inflated fresh, with its icon and
 * title, and with a background that marks the item whose action equals the active action passed
 * in. Clicks are forwarded to SideMenuItem.perform along with the sliding menu, so the item itself
 * decides what to open. Each time a group row is drawn, its expanded state is written to default
 * shared preferences under "c_" plus the group position, and MenuController reads those flags back
 * when it builds the menu.
 */
package com.obtanor.atworkseries.sidemenu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;
import com.slidingmenu.lib.SlidingMenu;

public class ExpandableMenuAdapter extends BaseExpandableListAdapter implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	private MenuGroups groups;
	private SlidingMenu menu;
	private Activity activity;
	/**
	 * Action of the screen currently shown; rows whose item action matches it get the highlighted
	 * background.
	 */
	private Integer activeAction;
	/**
	 * Both indicator drawables are loaded once in the constructor and reused for every group row.
	 */
	private android.graphics.drawable.Drawable collapsedIcon;
	private SharedPreferences prefs;
	private Drawable expandedIcon;

	public ExpandableMenuAdapter(Activity activity, SlidingMenu menu,
			MenuGroups bar, Integer activeActionMenu) {
		this.menu = menu;
		this.groups = bar;
		this.activity = activity;
		this.activeAction = activeActionMenu;

		this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		expandedIcon = activity.getResources().getDrawable(
				R.drawable.actbar_navigation_s_expand);
		collapsedIcon = activity.getResources().getDrawable(
				R.drawable.actbar_navigation_s_next);
	}

	public Object getChild(int groupPosition, int childPosition) {

		return groups.getChild(groupPosition, childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {

		// Child ids are the child's index inside its group, so two different groups can return the
		// same child id.
		return ((SideMenuItem) getChild(groupPosition, childPosition)).getId();
	}

	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// A new row is inflated on every call; the passed convertView is replaced, not reused.
		convertView = inflater.inflate(R.layout.slidingmenu_expandable_child,
				null);

		SideMenuItem menuItem = (SideMenuItem) getChild(groupPosition, childPosition);

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.icon);
		if (menuItem.iconResource != null) {
			imageView.setImageDrawable(activity.getResources().getDrawable(
					menuItem.iconResource));
		} else {
			// Children without an icon resource set the icon view to GONE, so it takes no space in
			// the row.
			imageView.setVisibility(View.GONE);
		}

		if (menuItem.action == activeAction) {
			convertView
					.setBackgroundResource(R.drawable.state_color_android_blue);
		} else {
			convertView
					.setBackgroundResource(R.drawable.state_color_gray_blue);
		}

		String title = menuItem.title;
		final TextView tv = (TextView) convertView.findViewById(R.id.text1);
		tv.setText(title);

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return ((SideMenuItem) getGroup(groupPosition)).children.size();
	}

	public Object getGroup(int groupPosition) {
		return groups.getGroup(groupPosition);
	}

	public int getGroupCount() {
		return groups.getGroupCount();
	}

	public long getGroupId(int groupPosition) {
		return groups.getGroupId(groupPosition);
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view;

		SideMenuItem menuItem = groups.getGroup(groupPosition);

		// Groups without an icon use the group header layout; groups with an icon are drawn with
		// the child row layout instead.
		if (menuItem.iconResource == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.slidingmenu_expandable_group,
					null);
		} else {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.slidingmenu_expandable_child,
					null);
		}

		final TextView tv = (TextView) view.findViewById(R.id.text1);
		tv.setText(menuItem.title);

		ImageView imageView = (ImageView) view.findViewById(R.id.drop);
		// The drop view may be absent from the inflated layout, so the indicator is set only when
		// the lookup finds it.
		if (imageView != null) {
			if (isExpanded) {
				imageView.setImageDrawable(expandedIcon);
			} else {
				imageView.setImageDrawable(collapsedIcon);
			}
			// The indicator shows only when showIndicator is set and the title is not blank; for
			// example, a group with an empty title hides it even though addGroup sets
			// showIndicator to true.
			imageView.setVisibility((menuItem.showIndicator && AppUtils
					.isNotBlank(menuItem.title)) ? View.VISIBLE : View.GONE);
		}

		ImageView imageView2 = (ImageView) view.findViewById(R.id.icon);
		if (imageView2 != null) {
			if (menuItem.iconResource != null) {
				imageView2.setImageDrawable(activity.getResources()
						.getDrawable(menuItem.iconResource));
			} else {
				imageView2.setVisibility(View.GONE);
			}
		}

		if (menuItem.action == activeAction) {
			view.setBackgroundResource(R.drawable.state_color_android_blue);
		} else {
			view.setBackgroundResource(R.drawable.state_color_black_blue);
		}

		// The flag is committed on every redraw, so the stored value follows the last drawn state
		// of that group; MenuController reads keys c_1 to c_3 to restore expansion.
		prefs.edit().putBoolean("c_" + groupPosition, isExpanded).commit();

		return view;
	}

	/**
	 * Ids come from map keys that equal insertion order, and those keys do not change while the
	 * adapter holds the groups.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		SideMenuItem item = (SideMenuItem) getChild(groupPosition, childPosition);
		// The child runs its own action; returning true tells the list the click was handled.
		item.perform(activity, menu);

		return true;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		boolean hasChildern = false;

		final SideMenuItem item2 = groups.getGroup(groupPosition);
		// Groups built by addGroup carry a null action, so perform does nothing for them, but it
		// still runs for any group that has an action.
		item2.perform(activity, menu);

		// consume the click for groups whose type is listed, so they cannot collapse
		for (int action : MenuGroups.homeActions) {
			// Type is an Integer, so the null check comes first to avoid unboxing a null.
			if (item2.type != null && item2.type == action) {
				hasChildern = true;
				break;
			}
		}

		return hasChildern;
	}

}
