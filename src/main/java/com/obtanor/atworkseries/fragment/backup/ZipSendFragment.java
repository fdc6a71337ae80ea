/*
 * Uploads and downloads an archive of the user's files through the remote folder "/myfiles", as
 * one variant of BackupListFragment. An upload passes through ConfirmUploadDialog and then
 * refreshBackupList, which starts DropboxServiceUpload with the stored name and overwrite flag. A
 * restore passes through confirmRestore and RestoreConfirmListener to startFilesDownload, which
 * starts DropboxServiceDownload for that entry. When opened with a "notifyid" argument, the
 * fragment cancels that notification and reloads the list.
 */
package com.obtanor.atworkseries.fragment.backup;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dropbox.core.v2.files.FileMetadata;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.services.DropboxServiceDownload;
import com.obtanor.atworkseries.services.DropboxServiceUpload;
import com.obtanor.atworkseries.util.ActivityLauncher;
import com.obtanor.atworkseries.util.BackupArchiver;
import com.obtanor.atworkseries.util.ViewUtils;

import java.io.File;

public class ZipSendFragment extends BackupListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A "notifyid" argument means the screen was opened from the download service's
            // notification; that notification is cancelled and the list reloaded.
            if (args.containsKey("notifyid")) {
                int id = args.getInt("notifyid");
                DropboxServiceDownload.cancelNotification(getActivity(), id);
                reload();
            }
        }
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.title_zip_send);
    }

    @Override
    protected void saveBackupName(String name, boolean overwrite) {
        // These keys differ from BackupFragment's, so the two screens keep separate names and
        // overwrite flags.
        preferences.edit().putString("EA9C0C909241C4EA786470CB8BE7FB1E", name).commit();
        preferences.edit().putBoolean("E0551CF839A2856A107681203C737A48", overwrite).commit();
    }

    @Override
    protected void uploadBackup() {
        // The upload starts only when the user confirms; ConfirmUploadDialog.onConfirmed then
        // calls refreshBackupList.
        ConfirmUploadDialog dialog = new ConfirmUploadDialog(this);
        Bundle args = new Bundle();
        args.putString(
                "msg",
                getString(R.string.msg_confirm_upload_myfiles_to_dropbox));
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "confirm_upload");
    }

    @Override
    protected void confirmRestore(final FileMetadata entry) {
        // The entry's file name is inserted into the confirmation message.
        String action = entry.getName();
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(
                        getString(R.string.msg_confirm_download_myfiles_from_dropbox,
                                action))
                .setTitle(R.string.title_dialog_restore_files)
                .setPositiveButton(R.string.yes,
                        new RestoreConfirmListener(this, entry))
                .setNegativeButton(R.string.no, new CancelDialogListener(this)).create();
        dialog.show();
        // Styling is applied after show, so the dialog's views are in place.
        ViewUtils.applyStyle(getActivity(), dialog.getWindow().getDecorView());
    }

    // SUPPORTING METHODS

    final void startFilesDownload(final FileMetadata entry) {
        Intent intent = new Intent(getActivity(), DropboxServiceDownload.class);
        // The lower-case path, the name and the revision go to the download service so it can
        // locate this exact entry.
        intent.putExtra("filepath", entry.getPathLower());
        intent.putExtra("filename", entry.getName());
        intent.putExtra("rev", entry.getRev());
        getActivity().startService(intent);
    }

    final void refreshBackupList() {
        Intent intent = new Intent(getActivity(), DropboxServiceUpload.class);
        // The service gets the name and overwrite flag read from preferences, falling back to the
        // device model and false.
        intent.putExtra("upload_name", getDefaultBackupName());
        intent.putExtra("upload_overwrite", isOverwriteEnabled());
        getActivity().startService(intent);
    }

    @Override
    protected File getBackupFile() {
        // The archive is built by BackupArchiver from the user's files.
        return BackupArchiver.zipUserFiles(getActivity());
    }

    @Override
    protected boolean isStorageReady() {
        // When cloud storage is not linked, shows the prompt with code 3 and finishes the
        // activity, the same as BackupFragment.
        if (!isCloudLinked(getActivity())) {
            ActivityLauncher.showUpgradePrompt(getActivity(), 3);
            getActivity().finish();
            return false;
        }
        return true;
    }
    
    @Override
    protected String getDefaultBackupName() {
        return preferences.getString("EA9C0C909241C4EA786470CB8BE7FB1E", Build.MODEL.toUpperCase());
    }

    @Override
    protected boolean isOverwriteEnabled() {
        return preferences.getBoolean("E0551CF839A2856A107681203C737A48", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate; the adapter inflates each row from pendingAction.
        this.remotePath = "/myfiles";
        this.pendingAction = R.layout.list_item_backups;
    }

}
