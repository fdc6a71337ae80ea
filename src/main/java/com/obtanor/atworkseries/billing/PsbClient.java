/*
 * Turns StoreBillingService calls for in-app products into listener callbacks. Each public call
 * does its store work right away on the calling thread, builds a BillingResult, and logs it when
 * debug is on. Only then does it post the listener call to handler. busy is set and cleared within
 * one call. setupDone holds the outcome of startSetup's support check, and dispose clears it along
 * with any callbacks still queued.
 */
package com.obtanor.atworkseries.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.util.List;

/**
 * Client of the store's billing service for in-app products. Every result is handed to its
 * listener on the main thread. Purchases are checked against the public key with
 * SignatureVerifier; with a null key no purchase is verified.
 */
public class PsbClient {
    /**
     * 0 is the store's success code; the two negative codes are produced by this class for parse
     * failures, missing purchases and bad signatures.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_BAD_RESPONSE = -1002;
    public static final int RESULT_VERIFICATION_FAILED = -1003;
    static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "PsbClient";

    /** True once setup has succeeded. */
    public boolean setupDone;
    /** True while a query or purchase is running. */
    public boolean busy;
    private boolean debug;
    private final String packageName;
    private final String publicKey;
    /**
     * dispose empties this handler's queue, so a result that was posted but not yet delivered is
     * dropped.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PsbClient(Context context, String base64PublicKey) {
        this.packageName = context.getApplicationContext().getPackageName();
        this.publicKey = base64PublicKey;
    }

    public void setDebugEnabled(boolean enable) {
        debug = enable;
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        int response = StoreBillingService.isBillingSupported(packageName, ITEM_TYPE_INAPP);
        // The listener is called whether or not billing is supported, and gets the store's own
        // code on failure.
        setupDone = response == RESULT_OK;
        final BillingResult result = new BillingResult(response, setupDone ? "Setup successful." : "Billing is not available.");
        log(result.toString());
        handler.post(new Runnable() {
            public void run() {
                listener.onSetupFinished(result);
            }
        });
    }

    /**
     * Lists the user's purchases and, when querySkuDetails is set, the details of moreSkus.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final OnInventoryFinishedListener listener) {
        busy = true;
        BillingResult result;
        Inventory inventory = new Inventory();
        try {
            // Each entry pairs the purchase JSON at index 0 with its signature at index 1.
            for (String[] purchase : StoreBillingService.getPurchases(packageName, ITEM_TYPE_INAPP)) {
                // A purchase that fails verification is still added, with verified false.
                // Inventory is keyed by sku, so a later entry for the same sku replaces an earlier
                // one.
                inventory.addPurchase(new PsbItem(ITEM_TYPE_INAPP, purchase[0], purchase[1], verify(purchase[0], purchase[1])));
            }
            if (querySkuDetails && moreSkus != null) {
                for (String json : StoreBillingService.getSkuDetails(packageName, ITEM_TYPE_INAPP, moreSkus)) {
                    inventory.addDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
                }
            }
            result = new BillingResult(RESULT_OK, "Inventory refresh successful.");
        } catch (JSONException e) {
            // On a parse error the partly filled inventory is dropped, so the listener receives
            // null.
            inventory = null;
            result = new BillingResult(RESULT_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        busy = false;
        log(result.toString());
        final BillingResult finalResult = result;
        final Inventory finalInventory = inventory;
        handler.post(new Runnable() {
            public void run() {
                listener.onInventoryFinished(finalResult, finalInventory);
            }
        });
    }

    /**
     * Asks the store to buy sku. A refused purchase reaches the listener as a failure with a null
     * purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, final OnPurchaseFinishedListener listener, String developerPayload) {
        busy = true;
        // A non-zero response from buy goes to the listener unchanged, with the message "Purchase
        // refused.".
        int response = StoreBillingService.buy(packageName, sku, ITEM_TYPE_INAPP, developerPayload);
        BillingResult result = new BillingResult(response, "Purchase refused.");
        PsbItem bought = null;
        if (response == RESULT_OK) {
            // Preset to a failure, so a buy reported as OK whose sku is missing from the purchase
            // list still ends as RESULT_BAD_RESPONSE.
            result = new BillingResult(RESULT_BAD_RESPONSE, "Purchase not reported.");
            try {
                for (String[] purchase : StoreBillingService.getPurchases(packageName, ITEM_TYPE_INAPP)) {
                    PsbItem item = new PsbItem(ITEM_TYPE_INAPP, purchase[0], purchase[1], verify(purchase[0], purchase[1]));
                    // The loop does not stop at a match; if the sku appears twice, the last entry
                    // decides both bought and result.
                    if (sku.equals(item.getSku())) {
                        bought = item;
                        result = item.isVerified() ? new BillingResult(RESULT_OK, "Success")
                                : new BillingResult(RESULT_VERIFICATION_FAILED, "Signature verification failed for sku " + sku);
                    }
                }
            } catch (JSONException e) {
                result = new BillingResult(RESULT_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        busy = false;
        log(result.toString());
        final BillingResult finalResult = result;
        // An unverified match still sets bought, but the listener gets null together with
        // RESULT_VERIFICATION_FAILED.
        final PsbItem finalPurchase = result.isSuccess() ? bought : null;
        handler.post(new Runnable() {
            public void run() {
                listener.onPurchaseFinished(finalResult, finalPurchase);
            }
        });
    }

    public void dispose() {
        // busy is left as it is; only setupDone and the queued callbacks are reset.
        setupDone = false;
        handler.removeCallbacksAndMessages(null);
    }

    private boolean verify(String json, String signature) {
        return SignatureVerifier.verifyPurchase(publicKey, json, signature);
    }

    private void log(String msg) {
        if (debug) Log.d(TAG, msg);
    }
}
