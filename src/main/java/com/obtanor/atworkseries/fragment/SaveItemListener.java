/*
 * Forwards the save click to saveItem, which checks the name before writing anything.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class SaveItemListener implements View.OnClickListener {
	final ItemEditDialog dialog;
	SaveItemListener(ItemEditDialog p_dialog) {
		super();
		this.dialog = p_dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.saveItem();
	}
	
}
