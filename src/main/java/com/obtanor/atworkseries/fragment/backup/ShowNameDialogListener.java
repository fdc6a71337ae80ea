/*
 * Opens the backup-name dialog when the device-name label is tapped.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.view.View;

class ShowNameDialogListener implements View.OnClickListener {
	private final BackupListFragment owner;

	ShowNameDialogListener(BackupListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showNameDialog();
	}
}
