/*
 * Handles the visit history popup menu for the one visit whose id is fixed at construction: one
 * item opens that visit's edit screen, passing 1, and another prints it through the owning
 * fragment.
 */
package com.obtanor.atworkseries.fragment;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.ActivityLauncher;

class HistoryMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    private final VisitHistoryFragment owner;
    private final long visitId;

    HistoryMenuClickListener(VisitHistoryFragment owner, long visitId) {
        this.owner = owner;
        this.visitId = visitId;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_to_visit) {
            ActivityLauncher.openVisitEditTab(owner.getActivity(), visitId, 1);

        } else if (item.getItemId() == R.id.menu_print) {
            owner.printVisit(visitId);
        } else
            handled = false;
        // Items not recognised here report false so they are left to other handlers.
        return handled;
    }
}
