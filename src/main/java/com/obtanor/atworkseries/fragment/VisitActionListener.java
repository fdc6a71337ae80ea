/*
 * Handles clicks on a visit row's actions button by passing the clicked view and that visit's task
 * id to the adapter host's showItemMenu.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

import com.obtanor.atworkseries.model.Task;

class VisitActionListener implements View.OnClickListener {
    private final Task visit;
    final VisitHistoryAdapter adapter;

    VisitActionListener(VisitHistoryAdapter adapter, Task visit) {
        this.adapter = adapter;
        this.visit = visit;
    }

    @Override
    public void onClick(View anchor) {
        adapter.host.showItemMenu(anchor, visit.getTaskId());
    }
}
