// Stand-in for the Play billing library's purchase history query: asks the store, posts the answer.
package billing;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.BillingClientImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryPurchasesTask implements Callable<Void> {

    private final BillingClientImpl client;
    private final String type;
    private final PurchaseHistoryListener listener;

    // The int argument is not used by this stand-in.
    public QueryPurchasesTask(BillingClientImpl client, String type, PurchaseHistoryListener listener, int unused) {
        this.client = client;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public Void call() {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (String[] record : client.f.history(type)) {
            records.add(new PurchaseHistoryRecord(record[0], record[1]));
        }
        client.c().post(() -> listener.onPurchaseHistoryResponse(records));
        return null;
    }
}
