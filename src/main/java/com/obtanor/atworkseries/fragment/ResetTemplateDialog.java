/*
 * Confirmation dialog that, once confirmed, refills TemplateSetupSmsFragment's two fields with the
 * built-in default SMS templates without saving them.
 */
package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class ResetTemplateDialog extends ConfirmDialog {
    final TemplateSetupSmsFragment fragment;

    ResetTemplateDialog(TemplateSetupSmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onConfirmed(String tag) {
        this.fragment.loadDefaults();
    }

}
