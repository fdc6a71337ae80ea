/*
 * Save-as prompt for the note text; confirming calls the owner's saveAs, and the tag passed in is
 * not used.
 */
package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class SaveAsConfirmDialog extends ConfirmDialog {
    final VisitNoteEditFragment owner;

    SaveAsConfirmDialog(VisitNoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onConfirmed(String id) {
        owner.saveAs();
    }
}
