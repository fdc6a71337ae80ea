/*
 * Shows and manages whether the app is linked to Dropbox. onCreateView wires the buttons and
 * labels, and refreshUi shows the stored user name when linked, so views must exist before any
 * state change. Each onResume runs checkLinkState. A fresh token from the SDK auth flow goes
 * through setLinked, which saves it, reloads the app's session and fetches account info if no user
 * name is stored. Otherwise a stored token goes to DropboxSaveTokenTask, and with neither the
 * screen shows as unlinked. Token and user name live in shared preferences under fixed keys.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtanor.atworkseries.BaseApplication;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.BaseFragment;
import com.obtanor.atworkseries.util.AppUtils;

/**
 * Provide setup controls for Dropbox cloud storage sync services.
 */
public class DropboxSetupFragment extends BaseFragment {

    private Button connectButton;

    private Button changeButton;

    private TextView userLabel;

    private ImageView icon;

    /**
     * Set by checkLinkState, setLinked and unlink; refreshUi reads it to choose between the
     * connected and the click-to-connect layout.
     */
    private boolean linked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Get the stored Dropbox token if present.
     * 
     * @param pref SharedPreferences object to search
     * @return Dropbox user token, or null
     */
    public static String readToken(SharedPreferences pref) {
        String token = null;
        // saveToken writes this key and unlink removes it.
        token = pref.getString("FC9EEF22F2C50F0FF6A3780BBC7CF843", null);
        return token;
    }

    void logError(Exception error) {
        // A null error is ignored; the stack trace always prints, but the log line is written only
        // when the message is not blank.
        if (error != null) {
            error.printStackTrace();
            String errMessage = error.getMessage();
            if (!AppUtils.isBlank(errMessage)) {
                Log.e(DropboxSetupFragment.class.getName(), error.getMessage());
            }
        }
    }

    /**
     * Decrypt the embedded value.
     * @return the decrypted string, or null on failure
     */
    public static String decryptValue() {
        String value = null;
        try {
            // Builds the cipher from embedded values and decrypts an embedded string; if
            // DropboxAuthException is thrown, its trace is printed and null is returned.
            AesCipher cipher = new AesCipher("gPn5t/WCiDH0smNWLHAOUo/O+esWx/gxs8KFIJ1f7uUMSzXTm074gg==".getBytes(),
                            "IeiFQ4yJd0vQl/gqR5MuT5ggqLtZOVc5pa3cUhdu3z1YhbO8EoY4Xl", 
                            null);
            String encrypted = "cHta7BE1fNELmq+hm6K0KGHmLBcd0Mj7pN6FVwAOmf5LBFBFTqlGzyDiPw6kGRDDdg+Hm3YPFe9nmmtK0SbPrg==";
            value = cipher.decrypt(encrypted);
        } catch (DropboxAuthException de) {
            de.printStackTrace();
        }
        return value;
    }

    /**
     * Return the stored token, same as {@link #readToken(SharedPreferences)}.
     */
    public static String loadToken(SharedPreferences pref) {
        String token = readToken(pref);
        return token;
    }

    /**
     * @param context
     * @return true if previously linked, otherwise false.
     */
    public static boolean hasToken(Context context) {
        boolean linked;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String token = readToken(pref);
        // Any non-null stored value counts as linked; the value itself is not checked.
        linked = (token != null);
        return linked;
    }

    final void refreshUi() {
        if (linked) {
            connectButton.setText(getString(R.string.msg_dbox_connected));
            changeButton.setVisibility(View.VISIBLE);
            userLabel.setVisibility(View.VISIBLE);
            String user = preferences.getString("b25096e376ee3cbb8fca4122f2df1ced", "");
            userLabel.setText(user);
        } else {
            connectButton.setText(getString(R.string.msg_dbox_click_to_connect));
            changeButton.setVisibility(View.GONE);
            userLabel.setVisibility(View.GONE);
        }
    }

    private void exchangeToken(String accessToken) {
        new DropboxSaveTokenTask(this, accessToken).execute();
    }

    final void fetchAccountInfo(String token) {
        new DropboxAccountIdTask(this).execute();
    }

    private void checkLinkState() {
        // A non-null result means an auth flow has just produced a token, which takes precedence
        // over any stored one.
        String token = com.dropbox.core.android.Auth.getOAuth2Token();
        if (token != null) {
            setLinked(true, token);
        } else {
            String encToken = readToken(preferences);
            if (encToken != null) {
                // The stored token is handed to DropboxSaveTokenTask, and linked and the UI are
                // not changed here.
                exchangeToken(encToken);
            } else {
                linked = false;
                refreshUi();
            }
        }
    }

    /**
     * Remove the stored Dropbox token and user name.
     */
    public void unlink() {
        // Token and user name are removed in separate commits, so after this hasToken reports
        // false. The UI is not refreshed here; refreshUi must be called to show the change.
        preferences.edit().remove("FC9EEF22F2C50F0FF6A3780BBC7CF843").commit();
        preferences.edit().remove("b25096e376ee3cbb8fca4122f2df1ced").commit();
        linked = false;
    }

    protected void verifyLink(boolean clear) {
        // Runs DropboxLinkTask with the clear flag.
        new DropboxLinkTask(this, clear).execute();
    }

    /**
     * Store the token and update the link state and UI.
     */
    public void setLinked(boolean newStatus, String token) {
        // The token is saved even when newStatus is false.
        saveToken(token);
        linked = newStatus;
        if (linked) {
            // The session is reloaded only when linked. Account info is fetched only when no user
            // name is stored yet, so an existing name is kept.
            BaseApplication app = (BaseApplication) getActivity().getApplication();
            app.reloadDropboxSession();
            String user = preferences.getString("b25096e376ee3cbb8fca4122f2df1ced", null);
            if (user == null) {
                fetchAccountInfo(token);
            }
        }
        refreshUi();
    }

    /**
     * Persist the user's Dropbox token.
     * @param token
     */
    public void saveToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("FC9EEF22F2C50F0FF6A3780BBC7CF843", token);
        // commit writes synchronously, so readToken sees the new value as soon as this returns.
        editor.commit();
    }

    public void saveUserName(String userId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("b25096e376ee3cbb8fca4122f2df1ced", userId);
        editor.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dropbox_setup, null);
        connectButton = (Button) view.findViewById(R.id.btn_dropbox);
        // The main button gets LinkOrFinishClickListener, and the change button, shown only when
        // linked, gets LinkClickListener.
        connectButton.setOnClickListener(new LinkOrFinishClickListener(this));
        changeButton = (Button) view.findViewById(R.id.btn_change);
        changeButton.setOnClickListener(new LinkClickListener(this));
        userLabel = (TextView) view.findViewById(R.id.dropbox_user);
        icon = (ImageView) view.findViewById(R.id.dropbox_icon);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the auth flow picks up the new token.
        checkLinkState();
    }

}
