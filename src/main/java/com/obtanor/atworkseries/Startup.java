/*
 * Started service for billing setup. onCreate starts a HandlerThread and a ServiceHandler on its
 * looper, and each onStartCommand posts one empty message to that handler. runStartup builds a
 * PsbClient with the application's public key and starts its setup with a PsbSyncListener, logging
 * any exception.
 */
package com.obtanor.atworkseries;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.obtanor.atworkseries.billing.PsbClient;

public class Startup extends Service {

    private volatile Looper workerLooper;
    private volatile ServiceHandler serviceHandler;

    final void runStartup() {
        try {
            Startup.startSync(this, getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void startSync(Context context, Application application) {
        PsbClient client = new PsbClient(context, ((BaseApplication) application).getPublicKey());
        client.startSetup(new PsbSyncListener(client, context));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread(getClass().getSimpleName(), 10);
        thread.start();
        this.workerLooper = thread.getLooper();
        this.serviceHandler = new ServiceHandler(this, this.workerLooper);
    }

    @Override
    public void onDestroy() {
        // quit drops any message still queued.
        this.workerLooper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message message = new Message();
        this.serviceHandler.sendMessage(message);
        return 2;
    }
}
