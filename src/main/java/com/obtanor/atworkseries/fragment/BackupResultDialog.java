/*
 * Reports a backup's outcome in an alert whose title and message both follow the success flag; on
 * success the message includes the backup file's path. Its single OK button dismisses this
 * fragment through DismissDialogListener.
 */
package com.obtanor.atworkseries.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obtanor.atworkseries.doctor.R;

import java.io.File;

class BackupResultDialog extends DialogFragment {

	final BackupExportTask task;
	private final boolean success;
	private final File file;
	
	/* package */BackupResultDialog(BackupExportTask backupExportTask,
			boolean success2, File backupDb) {
		this.task = backupExportTask;
		this.success = success2;
		this.file = backupDb;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The file is read only when success is true, so the null file passed on failure never
		// reaches getPath.
		builder.setTitle(
				success ? getString(R.string.title_success) : 
					getString(R.string.title_failed))
			   .setMessage(
					success ? getString(R.string.msg_backup_successful, file.getPath())
							: getString(R.string.msg_backup_failed))
				.setPositiveButton(R.string.title_ok, new DismissDialogListener(this));
		return builder.create();
	}
}
