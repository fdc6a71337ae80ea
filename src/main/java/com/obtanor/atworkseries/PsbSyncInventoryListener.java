package com.obtanor.atworkseries;

import android.preference.PreferenceManager;

import com.obtanor.atworkseries.billing.BillingResult;
import com.obtanor.atworkseries.billing.Inventory;
import com.obtanor.atworkseries.billing.OnInventoryFinishedListener;
import com.obtanor.atworkseries.billing.PsbItem;
import com.obtanor.atworkseries.billing.Up;

/**
 * Restores the upgrade: a verified purchase of it in state 0 stores the registration value, as
 * a new purchase does. Without one nothing changes.
 */
class PsbSyncInventoryListener implements OnInventoryFinishedListener {
    final PsbSyncListener sync;

    PsbSyncInventoryListener(PsbSyncListener sync) {
        this.sync = sync;
    }

    @Override
    public void onInventoryFinished(BillingResult result, Inventory inventory) {
        if (result.isSuccess()) {
            PsbItem purchase = inventory.getPurchase(Up.getUpgradeSku());
            if (Up.isPurchaseValid(purchase) && purchase.getState() == 0) {
                PreferenceManager.getDefaultSharedPreferences(sync.context).edit()
                        .putString(BaseApplication.getKeyRegistered(), BaseApplication.getExpectedHash()).commit();
            }
        }
        sync.client.dispose();
    }
}
