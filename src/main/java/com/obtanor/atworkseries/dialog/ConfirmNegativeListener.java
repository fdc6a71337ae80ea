/*
 * Forwards a click on the No button to the owning ConfirmDialog, passing the id that the dialog
 * was given.
 */
package com.obtanor.atworkseries.dialog;

import android.content.DialogInterface;

class ConfirmNegativeListener implements DialogInterface.OnClickListener {
    private final String argumentId;
    final ConfirmDialog dialog;

    ConfirmNegativeListener(ConfirmDialog dialog, String argumentId) {
        this.dialog = dialog;
        this.argumentId = argumentId;
    }

    /**
     * The button index is ignored, and AlertDialog closes itself after a button click.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.onCancelled(argumentId);
    }
}
