// Stand-in for the Play billing library's purchase: the store's receipt JSON and its signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {

    public final String a;
    public final String b;
    public final JSONObject c;

    public Purchase(String receipt, String signature) throws JSONException {
        a = receipt;
        b = signature;
        c = new JSONObject(receipt);
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(c.optString("productId"));
        return skus;
    }

    // 0 unknown, 1 purchased, 2 pending.
    public int getPurchaseState() {
        return c.optInt("purchaseState");
    }

    public String getPurchaseToken() {
        return c.optString("purchaseToken");
    }
}
