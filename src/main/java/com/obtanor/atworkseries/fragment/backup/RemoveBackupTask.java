/*
 * Deletes one remote backup in the background, then reloads the folder listing on the same thread
 * and gives it to the adapter. No progress dialog and no message are shown.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.os.AsyncTask;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.DeleteErrorException;
import com.dropbox.core.DbxException;
import com.obtanor.atworkseries.BaseApplication;

import java.util.List;

class RemoveBackupTask extends AsyncTask<Void, Void, List<Metadata>> {
	private final BackupListFragment owner;
	private final FileMetadata file;

	RemoveBackupTask(BackupListFragment owner, FileMetadata file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	protected List<Metadata> doInBackground(Void... params) {

		BaseApplication app = (BaseApplication) owner.getActivity().getApplication();
		DbxClientV2 dropboxSession = app.getDropboxSession();
		if (dropboxSession != null) {
			try {
				// Delete failures are only printed and the reload still runs, so a file that
				// failed to delete stays listed.
				dropboxSession.files().delete(file.getPathLower());
			} catch (DeleteErrorException e) {
				e.printStackTrace();
			} catch (DbxException e) {
				e.printStackTrace();
			}
		}

		// Without a session nothing is deleted, and this returns an empty list.
		return BackupListFragment.loadBackupList(owner.getActivity(), owner.preferences, owner.remotePath, true, false);
	}

	@Override
	protected void onPostExecute(List<Metadata> result) {

		// The null check leaves the current items in place if no list comes back.
		if (result != null) {
			owner.adapter.setItems(result);
		}

	}
}
