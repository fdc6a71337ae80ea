/*
 * Cancel button of the rename dialog, which closes the dialog without renaming anything.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class RenameCancelClickListener implements View.OnClickListener {
    final CategoryRenameDialogFragment dialog;

    RenameCancelClickListener(CategoryRenameDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
