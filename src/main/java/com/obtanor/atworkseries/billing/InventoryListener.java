/*
 * Inventory callback that, on success, hands the inventory to the held Up and then turns loading
 * off.
 */
package com.obtanor.atworkseries.billing;

class InventoryListener implements OnInventoryFinishedListener {
    final Up activity; InventoryListener(Up up){activity=up;}
    @Override
    public void onInventoryFinished(BillingResult result, Inventory inventory) {
        // Returns early with loading left on if the billing client is gone or the query failed.
        if (activity.billingClient == null || result.isFailure())
            return;

        activity.handleInventory(inventory);
        activity.setLoading(false);
    }
}
