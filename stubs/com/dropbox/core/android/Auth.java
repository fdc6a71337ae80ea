/*
 * Stand-in for the Dropbox SDK's Auth (dropbox-core-sdk's com.dropbox.core.android.Auth, which this
 * class shadows), written from this app's calls: Dropbox sign-in is a service that is not rebuilt.
 * Sign-in opens the stand-in AuthActivity instead of the Dropbox app or web page; the app key
 * passed in is not used.
 */
package com.dropbox.core.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Auth {

    public static void startOAuth2Authentication(Context context, String appKey) {
        Intent intent = new Intent(context, AuthActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The token the last sign-in handed back, or null when there was none. */
    public static String getOAuth2Token() {
        Intent data = AuthActivity.result;
        if (data == null) {
            return null;
        }
        String token = data.getStringExtra(AuthActivity.EXTRA_ACCESS_TOKEN);
        String secret = data.getStringExtra(AuthActivity.EXTRA_ACCESS_SECRET);
        String uid = data.getStringExtra(AuthActivity.EXTRA_UID);
        if (token != null && secret != null && uid != null) {
            return secret;
        }
        return null;
    }
}
