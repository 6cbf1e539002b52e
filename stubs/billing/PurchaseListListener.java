// Stand-in for the Play billing library's listener of owned purchases.
package billing;

import java.util.List;

public interface PurchaseListListener {

    void processPurchaseList(List list);
}
