// Stand-in for the Play billing library's purchase history record: receipt JSON and signature.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    public final String a;
    public final String b;

    public PurchaseHistoryRecord(String receipt, String signature) {
        a = receipt;
        b = signature;
    }
}
