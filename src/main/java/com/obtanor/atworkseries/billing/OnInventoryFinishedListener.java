package com.obtanor.atworkseries.billing;

/**
 * Told when an inventory query ends. The inventory is null when the query failed.
 */
public interface OnInventoryFinishedListener {
    void onInventoryFinished(BillingResult result, Inventory inventory);
}
