/*
 * Parses the store's purchase JSON once, in the constructor, and keeps the raw json and signature
 * beside the extracted fields. Only sku, state and verified are exposed.
 */
package com.obtanor.atworkseries.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it. State 0 is purchased. verified is true only when the
 * signature matched the app's public key.
 */
public class PsbItem {
    String itemType;
    String orderId;
    String sku;
    long purchaseTime;
    int purchaseState;
    String developerPayload;
    String token;
    String json;
    String signature;
    boolean verified;

    public PsbItem(String itemType, String jsonPurchaseInfo, String signature, boolean verified) throws JSONException {
        this.itemType = itemType;
        this.json = jsonPurchaseInfo;
        this.signature = signature;
        this.verified = verified;
        // A malformed string throws JSONException to the caller. Missing keys do not throw:
        // optString gives "" and optLong and optInt give 0, so a missing purchaseState reads as
        // purchased.
        JSONObject o = new JSONObject(json);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getSku() { return sku; }
    public int getState() { return purchaseState; }
    public boolean isVerified() { return verified; }

    @Override
    public String toString() {
        return "PsbItem(type:" + itemType + "):" + json;
    }
}
