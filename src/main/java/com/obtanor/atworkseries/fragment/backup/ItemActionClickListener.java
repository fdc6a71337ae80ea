/*
 * Handles the choice in the per-item menu: index 0 asks to confirm a restore, index 1 asks to
 * confirm removal, matching the action order in showItemMenu. Any other index does nothing.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.content.DialogInterface;

import com.dropbox.core.v2.files.FileMetadata;

class ItemActionClickListener implements DialogInterface.OnClickListener {
	private final BackupListFragment owner;
	private final FileMetadata backup;

	ItemActionClickListener(BackupListFragment owner, FileMetadata backup) {
		this.owner = owner;
		this.backup = backup;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			owner.confirmRestore(backup);
		}

		if (which == 1) {
			owner.confirmRemove(backup);
		}
	}
}
