/*
 * Edit button of the template preview: opens the template editor for the previewed template with
 * the host fragment's template filter, and the fragment's onActivityResult handles request code 9.
 */
package com.obtanor.atworkseries.fragment;

import android.content.DialogInterface;

import com.obtanor.atworkseries.util.ActivityLauncher;

class EditTemplateClickListener implements DialogInterface.OnClickListener {
    final TemplatePreviewDialogFragment dialog;
    private final long templateId;

    EditTemplateClickListener(TemplatePreviewDialogFragment dialog, long templateId) {
        this.dialog = dialog;
        this.templateId = templateId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 9 is the request code for editing a template
        ActivityLauncher.editTemplateForCustomer(this.dialog.fragment, templateId, this.dialog.fragment.templateFilter, 9);
    }
}
