// Stand-in for the Play billing library's purchase flow parameters.
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingFlowParams {

    final String oldPurchaseToken;
    final int replacementMode;
    final ArrayList<SkuDetails> skuDetails;

    BillingFlowParams(Builder builder) {
        oldPurchaseToken = builder.a;
        replacementMode = builder.b;
        skuDetails = builder.c;
    }

    // The builder: a the old purchase token, b the replacement mode, c the SKU details to buy.
    public static class Builder {

        public String a;
        public int b;
        public ArrayList c;

        public BillingFlowParams a() {
            return new BillingFlowParams(this);
        }
    }
}
