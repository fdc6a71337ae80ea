/*
 * Confirmation dialog that, once the user confirms, runs saveLabels on the labels edit dialog it
 * was built with.
 */
package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class ConfirmLabelsDialog extends ConfirmDialog {
	final LabelsEditDialog dialog;
	ConfirmLabelsDialog(LabelsEditDialog p_dialog) {
		super();
		this.dialog = p_dialog;
	}
	@Override
	protected void onConfirmed(String msg) {
		dialog.saveLabels();
	}
	
}
