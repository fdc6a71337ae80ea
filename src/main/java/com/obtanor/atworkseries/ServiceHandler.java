package com.obtanor.atworkseries;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the Startup service's billing sync on its worker thread, once per start message.
 */
final class ServiceHandler extends Handler {
    private final Startup service;

    ServiceHandler(Startup service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.runStartup();
    }
}
