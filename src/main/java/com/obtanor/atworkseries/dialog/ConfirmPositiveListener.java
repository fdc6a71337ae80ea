/*
 * Forwards a click on the positive button to the owning ConfirmDialog's onConfirmed, passing the
 * id the dialog was given.
 */
package com.obtanor.atworkseries.dialog;

import android.content.DialogInterface;

class ConfirmPositiveListener implements DialogInterface.OnClickListener {
    private final String argumentId;
    final ConfirmDialog dialog;

    ConfirmPositiveListener(ConfirmDialog dialog, String argumentId) {
        this.dialog = dialog;
        this.argumentId = argumentId;
    }

    /**
     * The button index is ignored, and AlertDialog closes itself after a button click.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.onConfirmed(argumentId);
    }
}
