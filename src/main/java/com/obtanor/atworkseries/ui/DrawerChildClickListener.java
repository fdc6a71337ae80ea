package com.obtanor.atworkseries.ui;

import android.view.View;
import android.widget.ExpandableListView;

// handle item selection on the navigation list
class DrawerChildClickListener implements ExpandableListView.OnChildClickListener {
	
	final BaseSlidingActivity activity;
	
	DrawerChildClickListener(BaseSlidingActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Mark the clicked item as checked and select it
		activity.drawerList.setItemChecked(parent.getFlatListPosition(
				ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)), true);
		// Selection uses the row id, while the checked mark uses the flat list position.
		activity.selectItem(id);
		// True marks the click as handled.
		return true;
	}
}
