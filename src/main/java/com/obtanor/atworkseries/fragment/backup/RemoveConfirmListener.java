/*
 * Yes button of the removal confirmation. It passes the file to removeBackup, which checks storage
 * and network before starting RemoveBackupTask.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.content.DialogInterface;

import com.dropbox.core.v2.files.FileMetadata;

class RemoveConfirmListener implements DialogInterface.OnClickListener {
	private final BackupListFragment owner;
	private final FileMetadata file;

	RemoveConfirmListener(BackupListFragment owner, FileMetadata file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.removeBackup(file);
	}
}
