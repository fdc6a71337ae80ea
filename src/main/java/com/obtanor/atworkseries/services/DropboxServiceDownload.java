/*
 * Started service that downloads a Dropbox file revision as a zip, unpacks it into the app folder,
 * and posts progress and result notifications. onCreate starts a background HandlerThread and
 * attaches a DownloadHandler to its looper. onStartCommand wraps each start intent's extras in a
 * message and queues it, so requests run one at a time, in arrival order, off the main thread.
 * DownloadHandler calls downloadAndInstall with each bundle, and onDestroy quits the looper to end
 * the worker thread.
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

import com.obtanor.atworkseries.BaseApplication;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.ui.MyFilesActivity;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.BackupArchiver;

import java.io.File;
import java.io.FileOutputStream;

@SuppressWarnings("deprecation")
public class DropboxServiceDownload extends Service {

    private volatile Looper looper;
    private volatile DownloadHandler handler;

    private NotificationManager notificationManager;
    /**
     * Static and set in onCreate; every notification this service posts uses this id, so each new
     * one replaces the one before.
     */
    private static int notifyId;

    /**
     * Static helper that cancels a notification by id without needing a running instance of the
     * service.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(notifyId);
    }

    private void showNotification(String msg) {
        showNotification(msg, null);
    }

    /**
     * Builds a legacy Notification, which is why deprecation warnings are suppressed. Tapping it
     * opens MyFilesActivity, and a non-null id is attached as the notifyid extra.
     */
    private void showNotification(String msg, Integer id) {
        Notification notification = new Notification(R.drawable.ic_stat_download, msg, System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, MyFilesActivity.class);
        if (id!=null) notificationIntent.putExtra("notifyid", id);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.setLatestEventInfo(this, getString(R.string.app_name), msg, contentIntent);
        notificationManager.notify(notifyId, notification); //uses the notifyId from onCreate()
    }

    /**
     * Runs on the worker thread and reads filepath and rev from the bundle. The download is
     * streamed into a temp file and unzipped into the app folder, and the temp file is closed and
     * deleted in a finally block.
     */
    public void downloadAndInstall(Bundle data) {
        boolean success = false;
        File zipFile = null;
        FileOutputStream outputStream = null;
        try{
            showNotification(getText(R.string.msg_zipping_and_downloading_files_).toString());
            try {
                // The fixed name means each download reuses the same temp file; requests never
                // overlap because the handler runs them one after another.
                zipFile = new File(AppUtils.getTempDir(this), "dbx_d_mf");
                outputStream = new FileOutputStream(zipFile);
                String path = data.getString("filepath");

                final String rev = data.getString("rev");

                com.dropbox.core.v2.DbxClientV2 mDbxClient = ((BaseApplication)this.getApplication()).getDropboxSession();
                if (mDbxClient != null) {
                    // Streams the requested revision straight into the temp file's output stream.
                    mDbxClient.files().download(path, rev).download(outputStream);
                }
                BackupArchiver.unzipTo(zipFile, AppUtils.getAppFolder(this));
                // Set only after both the download and the unzip return without throwing, so any
                // exception leads to the failure notification.
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // The stream is closed before the delete to release the file handle. Errors in
                // either step are swallowed so they cannot skip the result notification.
                if (outputStream!=null) try {outputStream.close();} catch(Exception e){}
                if (zipFile!=null) try {zipFile.delete();} catch(Exception e){}            }

            // These final notifications pass notifyId as id, so they carry the notifyid extra,
            // unlike the opening progress notification.
            if (success)
                showNotification(getString(R.string.msg_zip_file_was_downloaded_and_installed_to_this_device), notifyId);
            else
                showNotification(getString(R.string.msg_failed_to_download_or_install_the_zip_file), notifyId);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notifyId = R.id.notify_dropbox_myfiles_download;

        // Background priority keeps the download from competing with the UI thread.
        HandlerThread thread = new HandlerThread(getClass().getSimpleName(),
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // getLooper waits until the started thread has prepared its looper, which is why
        // thread.start comes first.
        looper = thread.getLooper();
        handler = new DownloadHandler(this, looper);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops any requests still queued and lets the worker thread exit.
        looper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // For each start request, send a message with its extras to the worker thread
        Message msg = new Message();
        // If the intent has no extras, the bundle is null; downloadAndInstall then fails inside
        // its inner try and posts the failure notification.
        msg.setData(intent.getExtras());
        handler.sendMessage(msg);

        // If we get killed after returning from here, don't restart
        return START_NOT_STICKY;
    }
}
