/*
 * Small replacement for AppRate (com.tjeannin.apprate), written from this app's calls; the library
 * is not served.
 */
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.obtanor.atworkseries.doctor.R;

/**
 * Counts the app's launches and, once both the launch count and the days since the first launch
 * reach their minimums, asks the user to rate the app. "Rate" opens the store page, "Later" starts
 * the count again and "No thanks" stops the prompt for good.
 */
public class AppRate implements DialogInterface.OnClickListener {

    private static final String PREFS_NAME = "apprate_prefs";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
    private static final String KEY_DONT_SHOW = "dont_show_again";

    private final Activity hostActivity;
    private final SharedPreferences preferences;
    private long minLaunchesUntilPrompt = 0;
    private long minDaysUntilPrompt = 0;
    private boolean showIfHasCrashed = true;

    public AppRate(Activity hostActivity) {
        this.hostActivity = hostActivity;
        this.preferences = hostActivity.getSharedPreferences(PREFS_NAME, 0);
    }

    public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
        this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
        return this;
    }

    public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
        this.minDaysUntilPrompt = minDaysUntilPrompt;
        return this;
    }

    /** Kept for the caller; crashes are not recorded here, so the prompt never waits on them. */
    public AppRate setShowIfAppHasCrashed(boolean showIfCrash) {
        this.showIfHasCrashed = showIfCrash;
        return this;
    }

    /** Counts this launch and shows the prompt when it is due. */
    public void init() {
        if (preferences.getBoolean(KEY_DONT_SHOW, false)) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        long launchCount = preferences.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        editor.putLong(KEY_LAUNCH_COUNT, launchCount);
        long firstLaunch = preferences.getLong(KEY_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
        }
        editor.commit();

        if (launchCount >= minLaunchesUntilPrompt
                && System.currentTimeMillis() >= firstLaunch + minDaysUntilPrompt * 24L * 60 * 60 * 1000) {
            showDialog();
        }
    }

    private void showDialog() {
        new AlertDialog.Builder(hostActivity)
                .setTitle(R.string.apprate_title)
                .setMessage(R.string.apprate_message)
                .setPositiveButton(R.string.apprate_rate, this)
                .setNeutralButton(R.string.apprate_later, this)
                .setNegativeButton(R.string.apprate_never, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = preferences.edit();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                try {
                    hostActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + hostActivity.getPackageName())));
                } catch (ActivityNotFoundException ignored) {
                }
                editor.putBoolean(KEY_DONT_SHOW, true);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                editor.putBoolean(KEY_DONT_SHOW, true);
                break;
            default:
                editor.putLong(KEY_LAUNCH_COUNT, 0);
                editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
                break;
        }
        editor.commit();
        dialog.dismiss();
    }
}
