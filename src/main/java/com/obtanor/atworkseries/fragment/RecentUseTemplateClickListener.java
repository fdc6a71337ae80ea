/*
 * Use button handler for the template preview dialog: it stamps the template's last access time in
 * storage, then hands the id and text to the activity's TemplateChosenListener.
 */
package com.obtanor.atworkseries.fragment;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.obtanor.atworkseries.util.AppUtils;

import java.util.Date;

class RecentUseTemplateClickListener implements android.content.DialogInterface.OnClickListener{
	final TemplatePreviewDialog dialog;
	private final long templateId;
	private final String text;

	RecentUseTemplateClickListener(TemplatePreviewDialog dialog,long templateId, String text) {
		this.dialog = dialog;
		this.templateId = templateId;
		this.text = text;
	}

	public void onClick(DialogInterface dialog2, int which) {
		
		// Update last access date.
		ContentValues values = new ContentValues();
		values.put("_id", templateId);
		values.put("tn_last_access", AppUtils.formatDateTime(new Date()));
		// The stamp is written before the listener is notified; the row is addressed by the same
		// id that is also put under "_id".
		dialog.fragment.dataManager.updateTemplateNote(values, templateId);
		
		dialog.fragment.listener.onTemplateChosen(templateId, text);
	}
}
