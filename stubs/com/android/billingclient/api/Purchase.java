// Stand-in for the Play billing library's purchase: the store's receipt JSON and its signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject parsedJson;

    public Purchase(String receipt, String signature) throws JSONException {
        originalJson = receipt;
        this.signature = signature;
        parsedJson = new JSONObject(receipt);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return parsedJson.optString("orderId");
    }

    public long getPurchaseTime() {
        return parsedJson.optLong("purchaseTime");
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(parsedJson.optString("productId"));
        return skus;
    }

    // 0 unknown, 1 purchased, 2 pending.
    public int getPurchaseState() {
        // This stub returns the raw field, or 0 when it is missing; the library maps 4 to pending
        // and any other value to purchased.
        return parsedJson.optInt("purchaseState");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken");
    }
}
