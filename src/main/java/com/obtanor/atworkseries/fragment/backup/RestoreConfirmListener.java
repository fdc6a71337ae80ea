/*
 * Handles the restore dialog's "yes" button. It holds the entry the user picked and asks the
 * fragment to start downloading it.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.content.DialogInterface;

import com.dropbox.core.v2.files.FileMetadata;

class RestoreConfirmListener implements DialogInterface.OnClickListener {

    final ZipSendFragment fragment;
    private final FileMetadata item;
    
    RestoreConfirmListener(final ZipSendFragment frag, final FileMetadata theItem) {
        super();
        fragment = frag;
        item = theItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startFilesDownload(item);
    }

}
