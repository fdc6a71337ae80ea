/*
 * Forwards a view click to the owning backup fragment's saveBackup with false;
 * PositiveClickListener does the same with true.
 */
package com.obtanor.atworkseries.fragment;

import android.view.View;

class NegativeClickListener implements android.view.View.OnClickListener {

	final BackupDatabaseFragment owner;
	
	/* package */NegativeClickListener(BackupDatabaseFragment backupDatabaseFragment) {
		this.owner = backupDatabaseFragment;
	}
	
	@Override
	public void onClick(View v) {
		owner.saveBackup(false);
	}
}
