/*
 * First step of a two-step billing sync. The inventory query started here reports to
 * PsbSyncInventoryListener, which reads this listener's client and context and disposes the client
 * when it ends.
 */
package com.obtanor.atworkseries;

import android.content.Context;

import com.obtanor.atworkseries.billing.BillingResult;
import com.obtanor.atworkseries.billing.OnSetupFinishedListener;
import com.obtanor.atworkseries.billing.PsbClient;
import com.obtanor.atworkseries.billing.Up;

import java.util.ArrayList;
import java.util.List;

/**
 * Once billing setup succeeds, asks the store which products the user owns. A failed setup ends
 * the sync.
 */
class PsbSyncListener implements OnSetupFinishedListener {
    final PsbClient client;
    final Context context;

    PsbSyncListener(PsbClient client, Context context) {
        this.client = client;
        this.context = context;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            client.dispose();
            return;
        }
        List<String> skus = new ArrayList<String>();
        skus.add(Up.getUpgradeSku());
        // With querySkuDetails false, PsbClient skips the details lookup, so only the owned
        // purchases are read.
        client.queryInventoryAsync(false, skus, new PsbSyncInventoryListener(this));
    }
}
