package com.obtanor.atworkseries.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obtanor.atworkseries.model.Task;

class HistoryLongClickListener implements AdapterView.OnItemLongClickListener {
    private final VisitHistoryFragment owner;

    HistoryLongClickListener(VisitHistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The flat list position is used as a group index to find the visit.
        Task visit = (Task) owner.adapter.getGroup(position);
        owner.showItemMenu(arg1, visit.getTaskId());
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
