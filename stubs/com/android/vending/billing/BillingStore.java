// Stand-in for the Play Store's billing service, in process: the client casts the IBinder it is
// bound to. It sells the subscriptions its host adds, keeps the purchases owned and the purchase
// history. A purchase ends cancelled (code 1) unless the host called payNext. Only the host (a test
// or a run) puts it in place, through Robolectric's package manager and bindService shadows.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class BillingStore extends Binder {

    private final Map<String, String> onSale = new LinkedHashMap<>();
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private final List<String[]> history = new ArrayList<>();
    private int nextState;

    public synchronized void sell(String sku, String period, long priceMicros, String currency) throws Exception {
        onSale.put(sku, new JSONObject().put("productId", sku).put("subscriptionPeriod", period)
                .put("price_amount_micros", priceMicros).put("price_currency_code", currency).toString());
    }

    // The next purchase is paid (1) or left pending (2).
    public synchronized void payNext(int state) {
        nextState = state;
    }

    // Owns a paid subscription as if bought earlier; returns its receipt.
    public synchronized String own(String sku) {
        return receipt(sku, 1, null, 0)[0];
    }

    public boolean supports(String type) {
        return "subs".equals(type);
    }

    public synchronized List<String[]> owned(String type) {
        return supports(type) ? new ArrayList<>(owned.values()) : new ArrayList<>();
    }

    public synchronized List<String[]> history(String type) {
        return supports(type) ? new ArrayList<>(history) : new ArrayList<>();
    }

    public synchronized List<String> details(String type, List<String> skus) {
        List<String> details = new ArrayList<>();
        for (String sku : skus) {
            if (supports(type) && onSale.containsKey(sku)) {
                details.add(onSale.get(sku));
            }
        }
        return details;
    }

    // Buys sku, replacing the purchase of oldToken if given; the answer holds RESPONSE_CODE and the purchase.
    public synchronized Bundle buy(String sku, String oldToken, int mode) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", nextState == 0 ? 1 : 0);
        if (nextState != 0) {
            String[] purchase = receipt(sku, nextState, oldToken, mode);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of(purchase[0])));
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of(purchase[1])));
            nextState = 0;
        }
        return answer;
    }

    private String[] receipt(String sku, int state, String oldToken, int mode) {
        try {
            String token = UUID.randomUUID().toString();
            JSONObject json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", token).put("purchaseState", state);
            if (oldToken != null) {
                json.put("linkedPurchaseToken", oldToken).put("replacementMode", mode);
            }
            String text = json.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            String[] purchase = {text, Base64.getEncoder().encodeToString(digest)};
            if (state == 1) {
                owned.remove(oldToken);
                owned.put(token, purchase);
                history.add(purchase);
            }
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
