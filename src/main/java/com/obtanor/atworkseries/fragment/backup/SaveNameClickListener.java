/*
 * Save button of the backup-name dialog. It stores the typed name in upper case together with the
 * overwrite choice, then updates the device label.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

class SaveNameClickListener implements DialogInterface.OnClickListener {
	private final BackupListFragment owner;
	private final EditText nameField;
	private final CheckBox overwriteBox;

	SaveNameClickListener(BackupListFragment owner, EditText nameField, CheckBox overwriteBox) {
		this.owner = owner;
		this.nameField = nameField;
		this.overwriteBox = overwriteBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The input is upper-cased, for example "my tab" becomes "MY TAB". An empty input is saved
		// empty, and the label then shows the placeholder.
		String filename = nameField.getText().toString().toUpperCase();
		owner.saveBackupName(filename, overwriteBox.isChecked());
		owner.deviceView.setText(owner.nameOrPlaceholder(filename));
		dialog.dismiss();
	}
}
