/*
 * Handles the restore dialog's "no" button by doing nothing, so the AlertDialog simply dismisses
 * itself.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final ZipSendFragment fragment;

    CancelDialogListener(final ZipSendFragment frag) {
        super();
        fragment = frag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing
    }

}
