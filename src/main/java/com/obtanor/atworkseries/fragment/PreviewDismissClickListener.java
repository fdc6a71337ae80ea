/*
 * Cancel button of the template preview: dismisses the preview fragment itself rather than the
 * DialogInterface passed in, so nothing is used or edited.
 */
package com.obtanor.atworkseries.fragment;

import android.content.DialogInterface;

class PreviewDismissClickListener implements DialogInterface.OnClickListener {
    final TemplatePreviewDialogFragment dialog;

    PreviewDismissClickListener(TemplatePreviewDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
