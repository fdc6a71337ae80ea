/*
 * Confirmation dialog whose confirm action deletes the visit through the edit activity and ignores
 * the target string.
 */
package com.obtanor.atworkseries.ui;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class DeleteVisitDialog extends ConfirmDialog {

	final VisitEditActivity activity;
	
	DeleteVisitDialog(VisitEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onConfirmed(String target) {
		activity.deleteVisit();
	}
}
