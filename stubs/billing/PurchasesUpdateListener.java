// Stand-in for the Play billing library's listener of purchase flow answers.
package billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesUpdateListener {

    void onPurchasesUpdated(ResponseStatus billingResult, List<Purchase> purchases);
}
