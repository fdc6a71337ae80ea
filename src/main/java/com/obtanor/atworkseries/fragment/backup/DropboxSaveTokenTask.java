/*
 * Takes the token from authentication and fetches account info for it in the background. Then, on
 * the UI thread, it reports to the owner whether linking succeeded. A null token skips the fetch
 * and reports false, and the token is passed to setLinked either way.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.os.AsyncTask;

class DropboxSaveTokenTask extends AsyncTask<Void, Boolean, Boolean> {

	final DropboxSetupFragment owner;
	private final String token;

	DropboxSaveTokenTask(DropboxSetupFragment dropboxSetupFragment,
			String token) {
		this.owner = dropboxSetupFragment;
		this.token = token;
	}

	protected Boolean saveTokenInBackground(Void... params) {
		boolean success = token != null;
		if (success) {
			owner.fetchAccountInfo(token);
		}
		return success;
	}

	protected void onTokenSaved(Boolean result) {
		owner.setLinked(result.booleanValue(), token);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return saveTokenInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onTokenSaved(result);
	}
}
