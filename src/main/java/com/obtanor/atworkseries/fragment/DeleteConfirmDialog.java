/*
 * Confirmation dialog that, once the user confirms, runs deleteItem on the item edit dialog it was
 * built with.
 */
package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class DeleteConfirmDialog extends ConfirmDialog {
	final ItemEditDialog dialog;
	DeleteConfirmDialog(ItemEditDialog p_dialog) {
		super();
		this.dialog = p_dialog;
	}
	@Override
	protected void onConfirmed(String msg) {
		dialog.deleteItem();
	}
}
