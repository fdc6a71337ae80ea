/*
 * Sends taps on the backup button to the fragment's startBackup, which runs its checks before
 * uploading.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.view.View;

class BackupButtonListener implements View.OnClickListener {
	private final BackupListFragment owner;

	BackupButtonListener(BackupListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.startBackup();
	}
}
