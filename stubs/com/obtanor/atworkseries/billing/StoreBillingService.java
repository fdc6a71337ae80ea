package com.obtanor.atworkseries.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the app store's billing service, which is not rebuilt. PsbClient talks to
 * it. It answers unpaid: billing is supported, every product asked for is listed with a price,
 * the user owns nothing, and a purchase is refused as cancelled by the user.
 * Only tests may fill {@link #purchases} to play a user who has paid; no main code does.
 */
public class StoreBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    /** The price text listed for every product. */
    public static final String PRICE = "$4.99";

    /** The user's purchases, each {purchase JSON, signature}. Empty: nothing is bought. */
    public static final List<String[]> purchases = new ArrayList<String[]>();

    public static int isBillingSupported(String packageName, String itemType) {
        return RESULT_OK;
    }

    /** One details JSON per product id asked for. */
    public static List<String> getSkuDetails(String packageName, String itemType, List<String> skus) {
        List<String> list = new ArrayList<String>();
        for (String sku : skus) {
            list.add("{\"productId\":\"" + sku + "\",\"type\":\"" + itemType + "\",\"price\":\"" + PRICE
                    + "\",\"title\":\"" + sku + "\",\"description\":\"" + sku + "\"}");
        }
        return list;
    }

    public static List<String[]> getPurchases(String packageName, String itemType) {
        return new ArrayList<String[]>(purchases);
    }

    /** A purchase is always refused. */
    public static int buy(String packageName, String sku, String itemType, String developerPayload) {
        return RESULT_USER_CANCELED;
    }
}
