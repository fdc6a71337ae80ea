/*
 * Use button of the template preview: records the template's last access time in the database,
 * then hands the template code to the host activity.
 */
package com.obtanor.atworkseries.fragment;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.obtanor.atworkseries.util.AppUtils;

import java.util.Date;

class UseTemplateClickListener implements DialogInterface.OnClickListener {
    final TemplatePreviewDialogFragment dialog;
    private final long templateId;
    private final String code;

    UseTemplateClickListener(TemplatePreviewDialogFragment dialog, long templateId, String code) {
        this.dialog = dialog;
        this.templateId = templateId;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContentValues values = new ContentValues();
        values.put("_id", templateId);
        // The current time is stored in the text form that AppUtils.formatDateTime produces.
        values.put("tn_last_access", AppUtils.formatDateTime(new Date()));
        this.dialog.fragment.dataManager.updateTemplateNote(values, templateId);
        // The fragment's template filter goes to the host as the mode argument, alongside the
        // code.
        this.dialog.fragment.host.onTemplateSelected(this.dialog.fragment.templateFilter, code);
    }
}
