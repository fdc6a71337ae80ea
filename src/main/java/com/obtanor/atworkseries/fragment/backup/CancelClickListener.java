/*
 * Negative button of the remove confirmation. The click does nothing beyond AlertDialog's own
 * dismissal.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	private final BackupListFragment owner;

	CancelClickListener(BackupListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
