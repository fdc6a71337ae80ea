/*
 * Uploads the subclass's backup file under a time-stamped name into the remote folder, behind a
 * progress dialog that cannot be cancelled. It then reloads the listing on the same worker thread.
 * The reloaded list replaces the adapter's items, and a null result shows the backup-failed
 * message.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;
import com.obtanor.atworkseries.BaseApplication;
import com.obtanor.atworkseries.doctor.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class UploadBackupTask extends AsyncTask<Void, Void, List<Metadata>> {

	private ProgressDialog progressDialog;
	private final BackupListFragment owner;

	UploadBackupTask(BackupListFragment owner) {
		this.owner = owner;
	}

	@Override
	protected List<Metadata> doInBackground(Void... params) {

		try {
			final File backupFile = owner.getBackupFile();
			String prefix = owner.getFileName(backupFile);

			// Example: "data.db" uploaded at 14:05 becomes "data.db __ <yyyy-MM-dd> 14:05".
			// confirmRemove splits names on this same " __ " separator.
			String fileName = prefix + " __ " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());

			String remotePath = owner.remotePath + "/" + fileName;

			boolean overwrite = owner.isOverwriteEnabled();
			BaseApplication app = (BaseApplication) owner.getActivity().getApplication();
			DbxClientV2 dropboxSession = app.getDropboxSession();
			if (dropboxSession != null) {
				FileInputStream in = new FileInputStream(backupFile);
				try {
					// Two uploads in the same minute get the same remote name. OVERWRITE then
					// replaces the existing file, while ADD never replaces one.
					dropboxSession.files().uploadBuilder(remotePath).withMode(overwrite ? WriteMode.OVERWRITE : WriteMode.ADD).uploadAndFinish(in);
				} finally {
					// Closed in finally so the stream is released even when the upload throws.
					in.close();
				}

				// Success is reported even if the reload comes back empty, because only a null
				// result counts as failure.
				return BackupListFragment.loadBackupList(owner.getActivity(), owner.preferences, owner.remotePath, true, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null without a session or on any exception, so onPostExecute reports the failure and
		// leaves the current list untouched.
		return null;
	}

	@Override
	protected void onPostExecute(List<Metadata> result) {

		try {
			progressDialog.dismiss();
		} catch (Exception ignored) {
		}

		if (result != null) {
			owner.adapter.setItems(result);
		} else {
			owner.showMessage(owner.getString(R.string.msg_backup_failed));
		}

	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(owner.getActivity(), null, owner.getActivity().getString(R.string.msg_backup_in_progress), true, false);

	}
}
