// Stand-in for the Play billing library's SKU details listener.
package billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuDetailsListener {

    void onSkuDetailsResponse(ResponseStatus billingResult, List<SkuDetails> skuDetailsList);
}
