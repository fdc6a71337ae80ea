/*
 * Closes the labels edit dialog on a cancel click, without calling saveLabels or writing any
 * preference.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class CancelLabelsListener implements View.OnClickListener {
	final LabelsEditDialog dialog;
	CancelLabelsListener(LabelsEditDialog p_dialog) {
		super();
		this.dialog = p_dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
