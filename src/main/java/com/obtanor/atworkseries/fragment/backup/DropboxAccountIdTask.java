/*
 * Fetches the current Dropbox account id in the background through the session held by the
 * application. Then, on the UI thread, it stores the id as the owner's user name and refreshes the
 * owner's UI. A missing session or a failed call leaves the id empty, and any exception is logged
 * through the owner.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.os.AsyncTask;

import com.obtanor.atworkseries.BaseApplication;
import com.obtanor.atworkseries.util.AppUtils;

class DropboxAccountIdTask extends AsyncTask<Void, Boolean, String> {

	final DropboxSetupFragment owner;

	DropboxAccountIdTask(DropboxSetupFragment dropboxSetupFragment) {
		owner = dropboxSetupFragment;
	}

	protected String fetchAccountId(Void... params) {
		String accId = "";
		try {
            BaseApplication app = (BaseApplication) owner.getActivity().getApplication();
            com.dropbox.core.v2.DbxClientV2 session = app.getDropboxSession();
            if (session != null) {
				accId = session.users().getCurrentAccount().getAccountId();
            }
		} catch (Exception e) {
			owner.logError(e);
		}
		return accId;
	}

	protected void onAccountIdFetched(String id) {
		// An empty id saves nothing and leaves the UI unrefreshed.
		if (!AppUtils.isBlank(id)) {
			owner.saveUserName(id);
			owner.refreshUi();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchAccountId(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onAccountIdFetched(result);
	}

}
