/*
 * Handles the edit dialog's delete button by asking for confirmation first instead of deleting at
 * once.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class DeleteItemListener implements View.OnClickListener {
	final ItemEditDialog dialog;
	DeleteItemListener(ItemEditDialog p_dialog) {
		super();
		this.dialog = p_dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.confirmDelete();
	}
}
