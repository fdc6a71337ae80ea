/*
 * A confirmation dialog for restoring a backup. On confirm it restores from the fragment's
 * restoreFile through the fragment's data manager and reports the outcome in a toast.
 */
package com.obtanor.atworkseries.fragment;

import com.obtanor.atworkseries.dialog.ConfirmDialog;

class RestoreConfirmDialog extends ConfirmDialog{

	final RestoreDatabaseFragment fragment;
	
	RestoreConfirmDialog(RestoreDatabaseFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	protected void onConfirmed(String value) {
		// restore the database from the picked file.
		
		boolean bSuccess = fragment.dataManager.restoreDatabase(fragment.restoreFile);
		
		// Show the result
		fragment.showToast(bSuccess ? "Backup was restored" : "Failed to restore backup");
		
	}
}
