/*
 * Worker-thread handler that passes each queued message's data bundle to uploadZip on the looper
 * given to its constructor.
 */
package com.obtanor.atworkseries.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UploadHandler extends Handler {
    final DropboxServiceUpload service;

    public UploadHandler(DropboxServiceUpload s, Looper looper) {
        super(looper);
        service = s;
    }

    @Override
    public void handleMessage(Message msg) {
        service.uploadZip(msg.getData());
    }
}
