package com.obtanor.atworkseries.fragment.backup;

import android.content.DialogInterface;

import com.dropbox.core.e.b.ad;

/**
 * Handler for Yes on the remove confirmation. removeBackup still checks storage and network before
 * deleting.
 */
class RemoveConfirmListener implements DialogInterface.OnClickListener {
	private final BackupListFragment owner;
	private final ad file;

	RemoveConfirmListener(BackupListFragment owner, ad file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.removeBackup(file);
	}
}
