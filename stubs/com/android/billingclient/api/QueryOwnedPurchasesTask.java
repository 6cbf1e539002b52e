// Stand-in for the Play billing library's query of owned subscriptions: asks the store, posts the answer.
package com.android.billingclient.api;

import billing.PurchaseListListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryOwnedPurchasesTask implements Callable<Void> {

    private final BillingClientImpl client;
    private final PurchaseListListener listener;

    public QueryOwnedPurchasesTask(BillingClientImpl client, PurchaseListListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        List<Purchase> purchases = new ArrayList<>();
        // This stub always asks for subs, where the Play billing library queries the product type
        // it is given.
        for (String[] owned : client.f.owned("subs")) {
            purchases.add(new Purchase(owned[0], owned[1]));
        }
        client.c().post(() -> listener.processPurchaseList(purchases));
        return null;
    }
}
