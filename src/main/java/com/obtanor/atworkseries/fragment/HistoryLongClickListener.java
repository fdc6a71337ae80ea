/*
 * Turns a long press on the visit history list into the per-visit popup menu: the pressed row is
 * mapped to its group's visit, whose id is passed to showItemMenu.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.obtanor.atworkseries.model.Task;

class HistoryLongClickListener implements AdapterView.OnItemLongClickListener {
    private final VisitHistoryFragment owner;

    HistoryLongClickListener(VisitHistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The flat list position is turned into the group of the visit.
        long packed = ((ExpandableListView) arg0).getExpandableListPosition(position);
        // A long press on a child row resolves to its parent group too, so the menu targets the
        // visit that row belongs to.
        Task visit = (Task) owner.adapter.getGroup(ExpandableListView.getPackedPositionGroup(packed));
        owner.showItemMenu(arg1, visit.getTaskId());
        // Returning true consumes the long press.
        return true;
    }
}
