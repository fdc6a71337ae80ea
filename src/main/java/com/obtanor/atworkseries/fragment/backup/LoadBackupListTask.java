/*
 * Loads the remote folder listing in the background while the wait view is shown. It then shows
 * the list again and passes the result to the adapter.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.os.AsyncTask;
import android.view.View;

import com.dropbox.core.v2.files.Metadata;

import java.util.List;

class LoadBackupListTask extends AsyncTask<Void, Void, List<Metadata>> {
	private final BackupListFragment owner;

	LoadBackupListTask(BackupListFragment owner) {
		this.owner = owner;
	}

	@Override
	protected List<Metadata> doInBackground(Void... params) {
		// On failure loadBackupList returns an empty list rather than throwing, and that list
		// reaches setItems like any other result.
		return BackupListFragment.loadBackupList(owner.getActivity(), owner.preferences, owner.remotePath, true, false);
	}

	@Override
	protected void onPostExecute(List<Metadata> result) {
		showList(result);
	}

	@Override
	protected void onPreExecute() {
		owner.waitView.setVisibility(View.VISIBLE);
		owner.listView.setVisibility(View.GONE);
		// All three views are reset here; showList then makes the list visible and hides the wait
		// view again.
		owner.emptyView.setVisibility(View.GONE);
	}

	protected void showList(List<Metadata> result) {
		owner.listView.setVisibility(View.VISIBLE);

		if (result != null) {
			owner.adapter.setItems(result);
		}

		owner.waitView.setVisibility(View.GONE);
	}

}
