package com.obtanor.atworkseries.fragment.backup;

import android.os.AsyncTask;

import com.dropbox.core.e.a_2;
import com.dropbox.core.e.b.ad;
import com.dropbox.core.e.b.bg;
import com.dropbox.core.e.b.r;
import com.dropbox.core.h;
import com.obtanor.atworkseries.BaseApplication;

import java.util.List;

/**
 * Deletes one remote entry, then reloads the list on the same background thread.
 */
class RemoveBackupTask extends AsyncTask<Void, Void, List<bg>> {
	private final BackupListFragment owner;
	private final ad file;

	RemoveBackupTask(BackupListFragment owner, ad file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	protected List<bg> doInBackground(Void... params) {

		BaseApplication app = (BaseApplication) owner.getActivity().getApplication();
		a_2 dropboxSession = app.getDropboxSession();
		if (dropboxSession != null) {
			// Delete failures are only logged. The list is reloaded anyway, so an entry that
			// failed to delete stays listed.
			try {
				dropboxSession.b().b(file.b());
			} catch (r e) {
				e.printStackTrace();
			} catch (h e) {
				e.printStackTrace();
			}
		}

		return BackupListFragment.loadBackupList(owner.getActivity(), owner.preferences, owner.remotePath, true, false);
	}

	@Override
	protected void onPostExecute(List<bg> result) {

		// loadBackupList never returns null, so the adapter always gets the reloaded list, which
		// is empty if that load failed.
		if (result != null) {
			owner.adapter.setItems(result);
		}

	}
}
