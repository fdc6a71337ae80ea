package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

/**
 * Reset confirmation for the SMS template screen.
 */
class ResetTemplateDialog extends ConfirmDialog {
    final TemplateSetupSmsFragment fragment;

    ResetTemplateDialog(TemplateSetupSmsFragment paramTemplateSetupSmsFragment) {
        this.fragment = paramTemplateSetupSmsFragment;
    }

    @Override
    protected void onConfirmed(String paramString) {
        this.fragment.loadDefaults();
    }

}
