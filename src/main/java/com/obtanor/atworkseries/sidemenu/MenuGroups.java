/*
 * Holds the side menu's top-level items in a TreeMap keyed by insertion position, so the map keys
 * double as list positions and group ids. addGroup and createGroup append at the next index, and
 * the getters look items up by that position; getChild reaches into the group's own children map.
 */
package com.obtanor.atworkseries.sidemenu;

import java.util.TreeMap;

public class MenuGroups {

	// Group types whose header click is consumed by the adapter
	public static int[] homeActions = { 10 };

	TreeMap<Integer, SideMenuItem> groups = new TreeMap<Integer, SideMenuItem>();

	MenuGroups() {
		groups = new TreeMap<Integer, SideMenuItem>();
	}

	public int getGroupCount() {
		return groups.size();
	}

	public SideMenuItem getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public SideMenuItem getChild(int groupPosition, int childPosition) {
		// An unknown group position returns null from the map, which makes this lookup throw a
		// NullPointerException.
		return groups.get(groupPosition).children.get(childPosition);
	}

	public SideMenuItem addGroup(String title, Integer type) {
		return createGroup(title, type, null, null, true);
	}

	public SideMenuItem createGroup(String title, Integer type, Integer action,
			Integer iconResource, boolean showIndicator) {
		// The current size becomes both the key and the id; for example, the third group added
		// gets key and id 2.
		final int size = groups.size();
		SideMenuItem toGoMenuItem = new SideMenuItem(this, title, size, action, type,
				iconResource, showIndicator);
		groups.put(size, toGoMenuItem);
		return toGoMenuItem;
	}

	public long getGroupId(int groupPosition) {
		return groups.get(groupPosition).id;
	}

}
