/*
 * Forwards the save click to confirmSave, so labels are written only after confirmation.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class SaveLabelsListener implements View.OnClickListener {
	final LabelsEditDialog dialog;
	SaveLabelsListener(LabelsEditDialog p_dialog) {
		super();
		this.dialog = p_dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.confirmSave();
	}

}
