/*
 * Backs the settings drawer's expandable list from fixed arrays of group and child titles and ids,
 * all indexed by position. Each row view shows one title; group titles are coloured by expanded
 * state. A click on the group with id 1 goes straight to the activity's selectItem. Expansion is
 * tracked in expandedGroup so that opening one group collapses the previously open one through the
 * activity's drawerList.
 */
package com.obtanor.atworkseries.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obtanor.atworkseries.doctor.R;

public class SettingsExpandableAdapter extends BaseExpandableListAdapter implements
		ExpandableListView.OnGroupClickListener {
	
	/**
	 * Supplies the layout inflater for rows, plus selectItem and drawerList for clicks and
	 * expansion.
	 */
	final BaseSlidingActivity activity;
	
	/**
	 * The order here fixes group positions, and the other arrays are read by the same positions.
	 */
	private String[] groupTitles = { "Your Info", "Templates", "Manage Data", "About" };
	/**
	 * Row i holds the child titles of group i. The first row is empty, so getChildrenCount returns
	 * 0 for the first group and it shows no children.
	 */
	private String[][] childTitles = {
			{ },
			{ "Print templates", "Email templates", "Sms template" },
			{ "Backup database", "Restore database", "Import", "Export" },
			{ "Version x.x", "Support", "Licenses" }
	};
	
	/**
	 * Read by group position, so position 0 reports id 1, the id that onGroupClick checks for.
	 */
	private int[] groupIds =        { 1, 2, 3, 4, 16};
	/**
	 * Read as [group][child] alongside childTitles; e.g. group 2, child 1 ("Restore database")
	 * reports id 10.
	 */
	private int[][] childIds = { {5}, {6, 7, 8}, {9, 10, 14, 15}, {11, 12, 13} };
	
	/**
	 * Position of the group last expanded; starts at 0, the first group.
	 */
	private int expandedGroup;
	
	public SettingsExpandableAdapter(BaseSlidingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childTitles[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childIds[groupPosition][childPosition];
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final String title = this.getChild(groupPosition, childPosition).toString();

		// Reuses a recycled row when the list passes one in, and inflates a new layout only when
		// it is null.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) activity.getLayoutInflater();
			convertView = infalInflater.inflate(R.layout.list_item_settings_child, null);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.text1);
		tv.setText(title);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childTitles[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupTitles[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groupTitles.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupIds[groupPosition];
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		final String title = this.getGroup(groupPosition).toString();

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) activity.getLayoutInflater();
			convertView = infalInflater.inflate(R.layout.list_item_settings_group, null);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.text1);
		tv.setText(title);
		
		// Expanded groups get black titles and collapsed ones grey. The colour is set on every
		// bind, so a recycled row never keeps a stale colour.
		int c = isExpanded ? Color.BLACK : android.graphics.Color.parseColor("#666666");
		tv.setTextColor(c);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids come from fixed arrays, so each position always reports the same id.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Returning false lets the list handle the click as usual, so groups with children still
	 * expand or collapse.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		// Group id 1 has no children and opens directly on click
		if (id == 1L) {
			activity.selectItem(id);
		}
		return false;
	}
	
	@Override
	public void onGroupExpanded(int groupPosition) {
		// keep only one group expanded at a time
		if (groupPosition != expandedGroup){
			// e.g. with group 1 open, expanding group 3 collapses group 1 here and then stores 3
			// below.
			activity.drawerList.collapseGroup(expandedGroup);
		}
		super.onGroupExpanded(groupPosition);
		// Recorded after the super call so the next expansion knows which group to collapse.
		expandedGroup = groupPosition;
	}

}
