/*
 * Runs a database backup off the UI thread and reports the outcome. onPreExecute shows an
 * indeterminate, non-cancelable progress dialog. doInBackground asks the owner's data manager to
 * write the owner's backup file with the given key. onPostExecute then dismisses the progress
 * dialog, optionally launches an email intent with the backup attached, and shows a result dialog.
 * A null file from the data manager marks failure.
 */
package com.obtanor.atworkseries.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.obtanor.atworkseries.doctor.R;

import java.io.File;

class BackupExportTask extends AsyncTask<Void, Void, File> {

	final BackupDatabaseFragment owner;
	private final String exportKey;
	private final boolean sendEmail;
	
	BackupExportTask(BackupDatabaseFragment backupDatabaseFragment, String key, boolean email) {
		this.owner = backupDatabaseFragment;
		this.exportKey = key;
		this.sendEmail = email;
	}
	
	private ProgressDialog progressDialog;

	protected File exportInBackground(Void... arg0) {
		File backupDb = owner.dataManager.backupDatabase(owner.backupFile, exportKey);
		return backupDb;
	}

	protected void showResult(File backupDb) {
		try {
			// Any exception from dismissing is swallowed so that the result dialog below is still
			// shown.
			progressDialog.dismiss();
		} catch (Exception e2) {
			/* no-op */
		}

		boolean success = backupDb != null;
		if (success) {
			
			// Email is offered only on success, since a failed backup has no file to attach.
			if (sendEmail) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/html");
				i.putExtra(Intent.EXTRA_EMAIL,
						new String[] { owner.profile.getEmail() });
				i.putExtra(Intent.EXTRA_SUBJECT,
						owner.getString(R.string.data_backup_email_title));
				i.putExtra(Intent.EXTRA_TEXT,
						owner.getString(R.string.data_backup_email_body));
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(backupDb));
				owner.startActivity(i);
			}
		}
		
		// The result dialog is shown whether the backup succeeded or failed.
		BackupResultDialog dlg = new BackupResultDialog(this, success, backupDb);
		dlg.show(owner.getFragmentManager(), "msg_dialog");
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(owner.getActivity(), null, owner.getActivity()
				.getString(R.string.msg_backup_in_progress), true, false);
	}

	@Override
	protected File doInBackground(Void... params) {
		return exportInBackground(params);
	}

	@Override
	protected void onPostExecute(File result) {
		showResult(result);
	}
}
