package com.obtanor.atworkseries.fragment;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
    final TemplatePreviewDialogFragment dialog;

    DismissClickListener2(TemplatePreviewDialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Dismisses the whole dialog fragment, not only the dialog passed in.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
