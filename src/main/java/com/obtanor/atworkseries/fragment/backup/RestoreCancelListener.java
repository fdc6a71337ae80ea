/*
 * No button of the restore confirmation. The click does nothing, and AlertDialog dismisses itself.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.content.DialogInterface;

class RestoreCancelListener implements DialogInterface.OnClickListener {
	private final BackupListFragment owner;

	RestoreCancelListener(BackupListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
