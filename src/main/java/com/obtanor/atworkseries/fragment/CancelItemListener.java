/*
 * Closes the item edit dialog on a cancel click, without calling saveItem.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class CancelItemListener implements View.OnClickListener {
	final ItemEditDialog dialog;
	CancelItemListener(ItemEditDialog p_dialog) {
		super();
		this.dialog = p_dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
