/*
 * Cancel button of the backup-name dialog. It leaves the stored name and overwrite flag unchanged,
 * and the dialog closes itself.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.content.DialogInterface;

class CancelNameClickListener implements DialogInterface.OnClickListener {
	private final BackupListFragment owner;

	CancelNameClickListener(BackupListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
