/*
 * Forwards a view click to the owning backup fragment's saveBackup with true;
 * NegativeClickListener does the same with false.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class PositiveClickListener implements android.view.View.OnClickListener {

	final BackupDatabaseFragment owner;
	
	/* package */PositiveClickListener(BackupDatabaseFragment backupDatabaseFragment) {
		this.owner = backupDatabaseFragment;
	}
	
	@Override
	public void onClick(View v) {
		owner.saveBackup(true);
	}
}
