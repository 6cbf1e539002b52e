// Stand-in for the Play billing library's client: carries requests to the store's billing service and answers back.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import billing.BillingResults;
import billing.BillingServiceConnection;
import billing.PurchasesUpdateListener;
import billing.ResponseStatus;
import billingutil.BillingLog;

import com.android.vending.billing.BillingStore;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import billing.BillingBroadcastManager;

public class BillingClientImpl {

    // 0 disconnected, 1 connecting, 2 connected, 3 closed.
    public int a;
    public final String b = "4.0.0";
    public final BillingBroadcastManager d;
    public final Context e;
    public BillingStore f;
    public BillingServiceConnection g;
    public boolean h;
    public ExecutorService s;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BillingClientImpl(boolean enablePendingPurchases, Context context, PurchasesUpdateListener listener) {
        e = context.getApplicationContext();
        d = new BillingBroadcastManager(e, listener);
    }

    public boolean a() {
        return a == 2 && f != null;
    }

    public Handler c() {
        return handler;
    }

    public ResponseStatus e() {
        return a == 0 || a == 3 ? BillingResults.SERVICE_DISCONNECTED : BillingResults.ERROR;
    }

    // Runs the task on s; runs onTimeout on the handler if the task is not done in time.
    public Future<?> g(Callable<?> task, long timeoutMillis, Runnable onTimeout, Handler timeoutHandler) {
        if (s == null) {
            s = Executors.newCachedThreadPool();
        }
        try {
            Future<?> future = s.submit(task);
            timeoutHandler.postDelayed(() -> {
                if (!future.isDone()) {
                    future.cancel(true);
                    BillingLog.warn("BillingClient", "Async task is taking too long, cancel it!");
                    onTimeout.run();
                }
            }, timeoutMillis);
            return future;
        } catch (Exception ex) {
            BillingLog.warn("BillingClient", "Async task throws exception: " + ex);
            return null;
        }
    }

    // The purchase flow: the store's answer comes back as the PURCHASES_UPDATED broadcast.
    public void b(Activity activity, BillingFlowParams params) {
        // The library starts a proxy activity for the store's purchase screen; this stub skips any
        // UI and broadcasts the store's answer at once.
        Intent answer = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        answer.setPackage(activity.getPackageName());
        answer.putExtras(f.buy(params.skuDetails.get(0).getSku(), params.oldPurchaseToken, params.replacementMode));
        activity.sendBroadcast(answer);
    }
}
