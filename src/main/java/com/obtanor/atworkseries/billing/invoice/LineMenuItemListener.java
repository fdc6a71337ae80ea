/*
 * Handles the per-line popup menu: moving a line up or down within the transaction, or asking to
 * delete it.
 */
package com.obtanor.atworkseries.billing.invoice;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obtanor.atworkseries.doctor.R;

class LineMenuItemListener implements PopupMenu.OnMenuItemClickListener {
	final LineOptionsClickListener	owner;

	private final long			lineId;
	private final String		lineType;

	LineMenuItemListener(LineOptionsClickListener o, long lineId, String lineType) {
		owner = o;
		this.lineId = lineId;
		this.lineType = lineType;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Moves are written through the data manager and then the invoice reloads to show the new
		// order; removal only opens a confirmation, so nothing is deleted here.
		if (item.getItemId() == R.id.menu_move_up) {
			owner.adapter.fragment.dataManager.moveTranline(owner.adapter.fragment.transactionId, lineId, true);
			owner.adapter.fragment.loadInvoice();

		} else if (item.getItemId() == R.id.menu_move_down) {
			owner.adapter.fragment.dataManager.moveTranline(owner.adapter.fragment.transactionId, lineId, false);
			owner.adapter.fragment.loadInvoice();

		} else if (item.getItemId() == R.id.menu_remove) {
			owner.adapter.fragment.confirmDeleteFee(lineId, lineType);

		} else {
			// Unknown items return false so the menu reports them as not handled.
			return false;
		}
		return true;
	}
}
