/*
 * Delete prompt for one attachment: confirming passes the stored attachment id and list index to
 * the owner's deleteAttachment, which removes the row and then the file.
 */
package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class AttachmentDeleteConfirmDialog extends ConfirmDialog {
    final VisitNoteEditFragment owner;
    private final long id;
    private final int val;

    AttachmentDeleteConfirmDialog(VisitNoteEditFragment owner, long id, int val) {
        this.owner = owner;
        this.id = id;
        this.val = val;
    }

    @Override
    protected void onConfirmed(String tag) {
        owner.deleteAttachment(id, val);
    }
}
