/*
 * Backs up and restores the app database through a remote folder at "/db", as one variant of
 * BackupListFragment. getBackupFile writes a database copy into the app data directory, named by
 * getDefaultBackupName. onFileDownloaded restores that database, and onDownloadComplete then shows
 * a confirmation alert. The screen works only when cloud storage is linked; otherwise
 * isStorageReady prompts and closes the activity.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.os.Build;
import android.os.Bundle;

import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.AppUtils;

import java.io.File;

public class BackupFragment extends BackupListFragment {

    @Override
    protected String getScreenTitle() {
        return getString(R.string.title_backup);
    }

    @Override
    protected void onDownloadComplete(Boolean result) {
        showAlert(getActivity(), getString(R.string.msg_backup_was_restored), true);
    }

    @Override
    protected void saveBackupName(String name, boolean overwrite) {
        // Each value is committed in its own edit. The name key is the same one
        // getDefaultBackupName reads, and the flag key is the one isOverwriteEnabled reads.
        preferences.edit().putString("D268DAF0C2F4040E0B6369ADD98136C9", name).commit();
        preferences.edit().putBoolean("A7F50F759F2B77A995966B3801A40C7F", overwrite).commit();
    }

    @Override
    protected void onFileDownloaded(File file) {
        dataManager.restoreDatabase(file);
    }

    @Override
    protected File getBackupFile() {
        File outputDir = AppUtils.getDataDir(getActivity());
        return dataManager.backupDatabase(outputDir, getDefaultBackupName());
    }

    @Override
    protected boolean isStorageReady() {
        if (!isCloudLinked(getActivity())) {
            // The prompt is shown with code 3 and the host activity is finished, so the false
            // result ends the backup flow.
            ActivityLauncher.showUpgradePrompt(getActivity(), 3);
            getActivity().finish();
            return false;
        }
        return true;
    }
    
    @Override
    protected String getDefaultBackupName() {
        // If no name is stored, the device model is upper-cased, so a model "Pixel" gives "PIXEL".
        return preferences.getString("D268DAF0C2F4040E0B6369ADD98136C9", Build.MODEL.toUpperCase());
    }

    @Override
    protected boolean isOverwriteEnabled() {
        return preferences.getBoolean("A7F50F759F2B77A995966B3801A40C7F", false);
    }

    // OVER-RIDE SUPER CLASS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate. BackupListAdapter.getView inflates each row from
        // pendingAction, so it must hold the row layout.
        this.remotePath = "/db";
        this.pendingAction = R.layout.list_item_backups;
    }

}
