/*
 * Handles a choice in the reminder dialog through the dialog's target fragment: item 0 emails the
 * visit, item 1 texts it, and other indexes do nothing.
 */
package com.obtanor.atworkseries.fragment;

import android.content.DialogInterface;

class RemindOptionsClickListener implements DialogInterface.OnClickListener {
    final RemindOptionsDialog dialog;
    private final long visitId;

    RemindOptionsClickListener(RemindOptionsDialog remindOptionsDialog, long visitId) {
        this.dialog = remindOptionsDialog;
        this.visitId = visitId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            dialog.outer.emailVisit(visitId);
        }
        if (i == 1) {
            dialog.outer.textVisit(visitId);
        }
    }
}
