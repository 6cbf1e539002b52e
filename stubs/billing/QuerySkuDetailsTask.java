// Stand-in for the Play billing library's SKU details query: asks the store, posts the answer.
package billing;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClientImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QuerySkuDetailsTask implements Callable<Void> {

    private final BillingClientImpl client;
    private final String type;
    private final List<SkuRequest> requests;
    private final SkuDetailsListener listener;

    public QuerySkuDetailsTask(BillingClientImpl client, String type, List<SkuRequest> requests, SkuDetailsListener listener) {
        this.client = client;
        this.type = type;
        this.requests = requests;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        List<String> skus = new ArrayList<>();
        for (SkuRequest request : requests) {
            skus.add(request.sku);
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String json : client.f.details(type, skus)) {
            details.add(new SkuDetails(json));
        }
        // This stub always answers OK, while the library passes on the store's response code.
        client.c().post(() -> listener.onSkuDetailsResponse(BillingResults.OK, details));
        return null;
    }
}
