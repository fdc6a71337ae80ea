/*
 * Click listener for the backup result dialog that dismisses that dialog fragment, whichever
 * button was pressed.
 */
package com.obtanor.atworkseries.fragment;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final BackupResultDialog dialog;
	DismissDialogListener(BackupResultDialog dlg) {this.dialog = dlg;}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		dialog.dismiss();
	}
}
