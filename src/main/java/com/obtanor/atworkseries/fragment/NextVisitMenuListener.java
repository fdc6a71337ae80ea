/*
 * Handles the popup menu on the next-visit card header, which VisitSummaryFragment attaches only
 * when a next visit exists; choosing menu_to_visit opens that visit's edit tab by its task id, and
 * other items are ignored.
 */
package com.obtanor.atworkseries.fragment;

import android.view.MenuItem;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.ActivityLauncher;

import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.base.BaseCard;

/**
 * Listens for next visit menu select.
 */
class NextVisitMenuListener implements CardHeader.OnClickCardHeaderPopupMenuListener {
	final VisitSummaryFragment owner;
	
	NextVisitMenuListener(VisitSummaryFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onMenuItemClick(BaseCard card, MenuItem item) {
        if (item.getItemId()==R.id.menu_to_visit) {
        	ActivityLauncher.openVisitEditTab(owner.getActivity(), owner.nextVisit.getTaskId(), 1);
        }
    }
}
