/*
 * Stand-in for the Dropbox SDK's sign-in screen (dropbox-core-sdk's
 * com.dropbox.core.android.AuthActivity, which this class shadows): Dropbox sign-in is a service
 * that is not rebuilt. It hands the app a new token for the one account of the local Dropbox
 * server replacement (com.dropbox.core.localserver), which accepts it, and closes.
 */
package com.dropbox.core.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dropbox.core.localserver.LocalDropboxServer;

import java.util.UUID;

public class AuthActivity extends Activity {

    public static final String EXTRA_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String EXTRA_ACCESS_SECRET = "ACCESS_SECRET";
    public static final String EXTRA_UID = "UID";

    /** The last sign-in's result, read by Auth.getOAuth2Token. */
    public static Intent result = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(EXTRA_ACCESS_TOKEN, "oauth2:");
        data.putExtra(EXTRA_ACCESS_SECRET, "local-" + UUID.randomUUID());
        data.putExtra(EXTRA_UID, LocalDropboxServer.ACCOUNT_ID);
        result = data;
        finish();
    }
}
