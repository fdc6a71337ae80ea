/*
 * Switches the Dropbox link in the background and refreshes the owner's UI afterwards. When
 * startLinking is true, it clears the application's session and unlinks the owner. Otherwise it
 * starts OAuth2 authentication for the owner's activity, using the key returned by decryptValue.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.os.AsyncTask;

import com.obtanor.atworkseries.BaseApplication;

class DropboxLinkTask extends AsyncTask<Void, Boolean, Void> {

	final DropboxSetupFragment owner;
	private final boolean startLinking;

	DropboxLinkTask(DropboxSetupFragment dropboxSetupFragment,
			boolean startLinking) {
		this.owner = dropboxSetupFragment;
		this.startLinking = startLinking;
	}

	protected Void performLink(Void... params) {
		if (startLinking) {
			
			BaseApplication app = (BaseApplication) owner.getActivity().getApplication();
			app.clearDropboxSession();
			owner.unlink();
		} else {
			String key = DropboxSetupFragment.decryptValue();
			com.dropbox.core.android.Auth.startOAuth2Authentication(owner.getActivity(), key);
		}
		return null;
	}

	protected void finishLink(Void item) {
		owner.refreshUi();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return performLink(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishLink(result);
	}
}
