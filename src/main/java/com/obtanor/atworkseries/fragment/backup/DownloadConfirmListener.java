/*
 * Yes button of the restore confirmation. It passes the chosen file to downloadBackup, which still
 * checks storage readiness, the mount and the network.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.content.DialogInterface;

import com.dropbox.core.v2.files.FileMetadata;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private final BackupListFragment owner;
	private final FileMetadata file;

	DownloadConfirmListener(BackupListFragment owner, FileMetadata file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.downloadBackup(file);
	}
}
