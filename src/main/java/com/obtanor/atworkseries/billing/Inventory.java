package com.obtanor.atworkseries.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of an inventory query: product details and the user's purchases, each by product id.
 */
public class Inventory {
    Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
    Map<String, PsbItem> purchases = new HashMap<String, PsbItem>();

    /** Null when the product was not listed. */
    public SkuDetails getDetails(String sku) {
        return details.get(sku);
    }

    /** Null when the user does not own the product. */
    public PsbItem getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addDetails(SkuDetails d) {
        details.put(d.getProductId(), d);
    }

    void addPurchase(PsbItem p) {
        purchases.put(p.getSku(), p);
    }
}
