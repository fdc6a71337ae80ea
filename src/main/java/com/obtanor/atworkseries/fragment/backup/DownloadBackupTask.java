/*
 * Downloads one listed revision of a remote backup into a temp file on a worker thread, behind a
 * progress dialog that cannot be cancelled. The fragment's onFileDownloaded reads the file on that
 * thread, and the file is then deleted. On success, onDownloadComplete runs on the UI thread.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.DbxException;
import com.obtanor.atworkseries.BaseApplication;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class DownloadBackupTask extends AsyncTask<Void, Void, Boolean> {
	private ProgressDialog progressDialog;
	private final FileMetadata backup;
	private final BackupListFragment owner;

	DownloadBackupTask(BackupListFragment owner, FileMetadata backup) {
		this.owner = owner;
		this.backup = backup;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File tempFile = null;
		FileOutputStream out = null;
		try {
			// Uses a fixed file name in the app's temp directory, so each download overwrites the
			// same file.
			tempFile = new File(AppUtils.getTempDir(owner.getActivity()), "dbx_d_mf");

			out = new FileOutputStream(tempFile);
			BaseApplication app = (BaseApplication) owner.getActivity().getApplication();
			DbxClientV2 dropboxSession = app.getDropboxSession();
			// Without a session nothing is written, so false is returned.
			if (dropboxSession == null) {
				return false;
			}
			// Fetches the exact revision that was listed, not whatever is latest at that path.
			dropboxSession.files().download(backup.getPathLower(), backup.getRev()).download(out);

			// Runs on the worker thread, before the finally block deletes the file.
			owner.onFileDownloaded(tempFile);

			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (DownloadErrorException e) {
			e.printStackTrace();
		} catch (DbxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed before deletion, so its handle is released first.
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			// the downloaded copy is only temporary
			if (tempFile != null) {
				try {
					tempFile.delete();
				} catch (Exception ignored) {
				}
			}
		}

		// Reached only after one of the caught exceptions.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		try {
			progressDialog.dismiss();
		} catch (Exception ignored) {
		}

		// A false result only dismisses the dialog; no message is shown.
		if (result) {
			owner.onDownloadComplete(result);
		}

	}

	@Override
	protected void onPreExecute() {

		// The dialog is indeterminate and cannot be cancelled, so it stays until onPostExecute
		// dismisses it.
		progressDialog = ProgressDialog.show(owner.getActivity(), null, owner.getActivity().getString(R.string.msg_please_wait_), true, false);
	}
}
