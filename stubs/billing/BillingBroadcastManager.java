// Stand-in for the Play billing library's broadcast manager: holds the receiver of purchase answers.
package billing;

import android.content.Context;

public class BillingBroadcastManager {

    public final Context context;
    public final PurchasesReceiver receiver;

    public BillingBroadcastManager(Context context, PurchasesUpdateListener listener) {
        this.context = context;
        receiver = new PurchasesReceiver(this, listener);
    }

    public void release() {
        if (receiver.registered) {
            context.unregisterReceiver(receiver);
            receiver.registered = false;
        }
    }
}
