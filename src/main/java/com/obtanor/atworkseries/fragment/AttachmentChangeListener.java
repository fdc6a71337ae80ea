/*
 * Reloads the owning fragment's attachment list whenever the file dialog reports a saved file; the
 * saved id is not used.
 */
package com.obtanor.atworkseries.fragment;

class AttachmentChangeListener implements com.obtanor.atworkseries.dialog.FileSavedListener {
    final VisitNoteEditFragment owner;

    AttachmentChangeListener(VisitNoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFileSaved(long id) {
        owner.reloadAttachments();
    }
}
