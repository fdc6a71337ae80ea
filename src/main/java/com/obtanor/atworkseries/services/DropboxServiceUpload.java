/*
 * Started service that zips the user's files, uploads the archive to a timestamped path under
 * /myfiles on Dropbox, and reports progress through one notification. onCreate starts a background
 * HandlerThread and attaches an UploadHandler to its looper. onStartCommand queues each start
 * intent's extras as a message, so uploads run one at a time, in arrival order, off the main
 * thread. UploadHandler passes each bundle to uploadZip, which deletes the temporary zip in a
 * finally block, and onDestroy quits the looper.
 */
package com.obtanor.atworkseries.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.dropbox.core.v2.files.WriteMode;
import com.obtanor.atworkseries.BaseApplication;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.ui.MyFilesActivity;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.BackupArchiver;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class DropboxServiceUpload extends Service {

    private volatile Looper looper;
    private volatile UploadHandler handler;

    private NotificationManager notificationManager;
    /**
     * Static and assigned in onCreate; every notification is posted under this id, so each message
     * replaces the previous one.
     */
    private static int notifyId;

    private void showNotification(String msg) {
        showNotification(msg, null);
    }

    /**
     * Tapping the notification opens MyFilesActivity; the notifyid extra is added only when id is
     * non-null.
     */
    private void showNotification(String msg, Integer id) {
        Notification notification = new Notification(R.drawable.ic_stat_upload, msg, System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, MyFilesActivity.class);
        if (id!=null) notificationIntent.putExtra("notifyid", notifyId);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.setLatestEventInfo(this, getString(R.string.app_name), msg, contentIntent);
        notificationManager.notify(notifyId, notification); //uses the notifyId from onCreate()
    }

    /**
     * Runs on the worker thread. upload_overwrite selects the Dropbox write mode and defaults to
     * false, and upload_name supplies the file name. A null result from zipUserFiles is reported
     * as nothing uploaded.
     */
    public void uploadZip(Bundle data) {
        File zipFile = null;
        try{
            showNotification(getText(R.string.msg_zipping_and_uploading_files_).toString());
            zipFile = BackupArchiver.zipUserFiles(this);
            if (zipFile != null){
                // Integer division happens before the cast, so the size is in whole kilobytes: a
                // 5,000-byte zip gives 4, shown as 4.0.
                showNotification(getString(R.string.msg_uploading_zip_file_, (double) (zipFile.length() / 1024)));

                boolean overwrite = data.getBoolean("upload_overwrite", false);

                //Give it a nice name to upload to.
                String fname = data.getString("upload_name");
                // A blank or missing name falls back to the title_my_files string in upper case.
                if (AppUtils.isBlank(fname))
                    fname = getString(R.string.title_my_files).toUpperCase();
                // The timestamp has minute resolution, so two uploads with the same name in the
                // same minute target the same path, and the write mode then decides the outcome.
                String uploadName = "/myfiles/V3-"+fname+"  " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())+".zip";

                com.dropbox.core.v2.DbxClientV2 mDbxClient = ((BaseApplication)this.getApplication()).getDropboxSession();
                if (mDbxClient != null) {
                    // The input stream is closed in its own finally block, so it is released even
                    // when the upload throws.
                    FileInputStream in = new FileInputStream(zipFile);
                    try {
                        mDbxClient.files().uploadBuilder(uploadName).withMode(overwrite ? WriteMode.OVERWRITE :
                                WriteMode.ADD).uploadAndFinish(in);
                    } finally {
                        try {in.close();} catch(Exception e){}
                    }
                }
                showNotification(getString(R.string.msg_zip_file_was_uploaded_to_dropbox));
            }
            else
            {
                showNotification(getString(R.string.msg_nothing_was_uploaded_));
            }
        }
        catch(Exception e) {
            // Any exception, whether from zipping, reading or uploading, ends with the
            // nothing-uploaded notification.
            e.printStackTrace();
            showNotification(getString(R.string.msg_nothing_was_uploaded_));
        }
        finally{
            // The exists check skips the delete when no file remains, and delete errors are
            // ignored.
            if (zipFile!=null && zipFile.exists()) try {zipFile.delete();} catch(Exception e){}
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onCreate() {
        // Must run before any upload, because showNotification uses this manager and notifyId.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notifyId = R.id.notify_dropbox_myfiles_upload;

        HandlerThread thread = new HandlerThread(getClass().getSimpleName(),
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        looper = thread.getLooper();
        handler = new UploadHandler(this, looper);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops queued uploads that have not started and lets the worker
        // thread exit.
        looper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // For each start request, send a message with its extras to the worker thread
        Message msg = new Message();
        // A start intent without extras yields a null bundle; uploadZip then throws when reading
        // it and posts the nothing-uploaded notification.
        msg.setData(intent.getExtras());
        handler.sendMessage(msg);

        // If we get killed after returning from here, don't restart
        return START_NOT_STICKY;
    }
}
