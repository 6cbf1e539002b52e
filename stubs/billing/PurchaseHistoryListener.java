// Stand-in for the Play billing library's purchase history listener.
package billing;

import java.util.List;

public interface PurchaseHistoryListener {

    void onPurchaseHistoryResponse(List list);
}
