package com.obtanor.atworkseries.billing;

/**
 * Told once PsbClient.startSetup has reached the store's billing service, or failed to.
 */
public interface OnSetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
