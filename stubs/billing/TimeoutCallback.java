// Stand-in for the Play billing library's answer to a request that timed out:
// kind 1 purchase history, 2 owned purchases, 3 SKU details; each gets an empty answer.
package billing;

import java.util.ArrayList;

public class TimeoutCallback implements Runnable {

    private final Object listener;
    private final int kind;

    public TimeoutCallback(Object listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((PurchaseHistoryListener) listener).onPurchaseHistoryResponse(new ArrayList<>());
        } else if (kind == 2) {
            ((PurchaseListListener) listener).processPurchaseList(new ArrayList<>());
        } else {
            ((SkuDetailsListener) listener).onSkuDetailsResponse(BillingResults.SERVICE_TIMEOUT, new ArrayList<>());
        }
    }
}
