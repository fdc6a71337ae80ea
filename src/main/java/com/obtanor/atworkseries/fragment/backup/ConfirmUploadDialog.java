/*
 * When the user confirms the upload dialog, calls refreshBackupList, which starts the upload
 * service; the dialog's input text is ignored.
 */
package com.obtanor.atworkseries.fragment.backup;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class ConfirmUploadDialog extends ConfirmDialog {

    final ZipSendFragment fragment;

    ConfirmUploadDialog(final ZipSendFragment theFragment) {
        super();
        fragment = theFragment;
    }

    @Override
    protected void onConfirmed(String input) {
        fragment.refreshBackupList();
    }

}
