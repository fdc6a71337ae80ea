/*
 * Handles a choice in the send dialog through the dialog's target fragment. Item 0 sends a zip
 * email for the visit to the customer, with shared attachments only and a null last argument. Item
 * 1 copies the visit summary to the clipboard. Other indexes do nothing.
 */
package com.obtanor.atworkseries.fragment;

import android.content.DialogInterface;

import com.obtanor.atworkseries.model.AttachmentScope;
import com.obtanor.atworkseries.model.RecipientType;

class SendOptionsClickListener implements DialogInterface.OnClickListener {
    final SendOptionsDialog dialog;
    private final long visitId;

    SendOptionsClickListener(SendOptionsDialog sendOptionsDialog, long visitId) {
        this.dialog = sendOptionsDialog;
        this.visitId = visitId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            dialog.outer.sendZipEmail(visitId, RecipientType.TO_CUSTOMER, AttachmentScope.SHAREDONLY, null);
        }
        if (i == 1) {
            dialog.outer.copySummaryToClipboard(visitId);
        }
    }
}
