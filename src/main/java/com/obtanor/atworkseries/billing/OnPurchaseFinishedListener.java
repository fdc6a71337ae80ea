package com.obtanor.atworkseries.billing;

/**
 * Told when a purchase ends. The purchase is null when it failed or was refused.
 */
public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, PsbItem purchase);
}
