/*
 * Edit button handler for the template preview dialog: it passes the captured template id to the
 * recently used screen's editTemplate, which opens the editor with request code 9.
 */
package com.obtanor.atworkseries.fragment;

import android.content.DialogInterface;

class RecentEditTemplateClickListener implements android.content.DialogInterface.OnClickListener{
	final TemplatePreviewDialog dialog;
	private final long templateId;

	RecentEditTemplateClickListener(TemplatePreviewDialog dialog, long templateId) {
		this.dialog = dialog;
		this.templateId = templateId;
	}

	public void onClick(DialogInterface dialog2, int which) {
		dialog.fragment.editTemplate(templateId);
	}
}
