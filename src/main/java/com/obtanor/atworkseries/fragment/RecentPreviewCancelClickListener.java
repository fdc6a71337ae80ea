/*
 * Cancel button handler for the template preview dialog; it only dismisses the dialog and leaves
 * the list and storage unchanged.
 */
package com.obtanor.atworkseries.fragment;

import android.content.DialogInterface;

class RecentPreviewCancelClickListener implements android.content.DialogInterface.OnClickListener{
	final TemplatePreviewDialog dialog;

	RecentPreviewCancelClickListener(TemplatePreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialog2, int which) {
		dialog.dismiss();
	}
}
