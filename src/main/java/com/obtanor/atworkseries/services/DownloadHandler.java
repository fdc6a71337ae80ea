/*
 * Worker-thread handler that passes each queued message's data bundle to downloadAndInstall on the
 * looper given to its constructor.
 */
package com.obtanor.atworkseries.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DownloadHandler extends Handler {
    final DropboxServiceDownload service;

    public DownloadHandler(DropboxServiceDownload s, Looper looper) {
        super(looper);
        service = s;
    }

    @Override
    public void handleMessage(Message msg) {
        service.downloadAndInstall(msg.getData());
    }
}
