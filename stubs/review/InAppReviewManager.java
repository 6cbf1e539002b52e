// Stand-in for the Play billing library's broadcast manager: holds the receiver of purchase answers.
package review;

import android.content.Context;

import billing.PurchasesReceiver;
import billing.PurchasesUpdateListener;

public class InAppReviewManager {

    public final Context context;
    public final PurchasesReceiver receiver;

    public InAppReviewManager(Context context, PurchasesUpdateListener listener) {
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
