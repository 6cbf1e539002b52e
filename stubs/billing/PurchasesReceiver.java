// Stand-in for the Play billing library's receiver of the store's PURCHASES_UPDATED answers.
package billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import billingutil.BillingLog;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PurchasesReceiver extends BroadcastReceiver {

    public boolean registered;
    public final BillingBroadcastManager manager;
    private final PurchasesUpdateListener listener;

    public PurchasesReceiver(BillingBroadcastManager manager, PurchasesUpdateListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This stub always leaves the debug message empty, whereas the Play billing library reads
        // it from the intent's DEBUG_MESSAGE extra.
        ResponseStatus status = new ResponseStatus(intent.getIntExtra("RESPONSE_CODE", 6), "");
        ArrayList<String> receipts = intent.getStringArrayListExtra("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = intent.getStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST");
        List<Purchase> purchases = null;
        if (receipts != null) {
            purchases = new ArrayList<>();
            try {
                for (int i = 0; i < receipts.size(); i++) {
                    purchases.add(new Purchase(receipts.get(i), signatures.get(i)));
                }
            } catch (JSONException e) {
                BillingLog.warn("BillingClient", "Could not read a purchase: " + e);
                purchases = null;
            }
        }
        listener.onPurchasesUpdated(status, purchases);
    }
}
