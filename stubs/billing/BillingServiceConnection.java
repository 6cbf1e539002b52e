// Stand-in for the Play billing library's connection to the store's billing service.
package billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import billingutil.BillingLog;

import com.android.billingclient.api.BillingClientImpl;
import com.android.vending.billing.BillingStore;

public class BillingServiceConnection implements ServiceConnection {

    public final Object lock = new Object();
    public SetupListener listener;
    public boolean disconnected;
    private final BillingClientImpl client;

    public BillingServiceConnection(BillingClientImpl client, SetupListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        BillingLog.info("BillingClient", "Billing service connected.");
        synchronized (lock) {
            if (disconnected) {
                return;
            }
            BillingStore store = (BillingStore) service;
            client.f = store;
            client.h = store.supports("subs");
            client.a = 2;
        }
        listener.onSetupFinished(BillingResults.OK);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Unlike the Play billing library, which also calls the listener's
        // onBillingServiceDisconnected, this stub only clears the service and state.
        BillingLog.warn("BillingClient", "Billing service disconnected.");
        client.f = null;
        client.a = 0;
    }
}
