package elvelio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.BillingStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    private static final String PAY = "pay://launcher.example?key=K&product=P&success_uri=/ok&check_uri=/check&failed_uri=/ko";
    private final Application app = RuntimeEnvironment.getApplication();

    // Puts the Play Store's billing service on the device, selling P monthly.
    private BillingStore store() throws Exception {
        BillingStore store = new BillingStore();
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Resolving the bind intent and mapping its component to store makes bindService connect
        // to the fake; without this, the activity finds no billing service.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", info.serviceInfo.name), store);
        // P is a one-month subscription (ISO 8601 P1M), priced in micro-units, so 4990000 is 4.99
        // EUR.
        store.sell("P", "P1M", 4990000, "EUR");
        return store;
    }

    // Opens the link as the web app does, waits until the activity finishes, closes it; returns the page opened next.
    private Intent open(String link) throws Exception {
        // The purchase flow continues on posted and background work, so the loop idles and sleeps
        // up to 300 × 10 ms until the activity finishes.
        ActivityController<PurchaseActivity> controller =
                Robolectric.buildActivity(PurchaseActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        for (int i = 0; i < 300 && !controller.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Taking each activity through destroy ends it before the next open in the same test.
        controller.pause().stop().destroy();
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertFailed(Intent next) {
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The failed page is a VIEW intent limited to the app's own package, so it opens inside
        // the app.
        assertEquals("elvelio.app", next.getPackage());
        assertEquals("https://launcher.example/ko", next.getDataString());
    }

    // The JSON handed to the launcher under https://launcher.example/<path>/.
    private static JSONObject sent(Intent next, String path) throws Exception {
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        String prefix = "https://launcher.example/" + path + "/";
        assertTrue(next.getDataString().startsWith(prefix));
        return new JSONObject(new String(Base64.decode(next.getDataString().substring(prefix.length()), Base64.DEFAULT)));
    }

    @Test
    public void withoutPlayStoreBillingIsUnavailable() throws Exception {
        assertFailed(open(PAY));
        // With no resolvable bind intent, the billing client reports its unavailable message,
        // which errorMessage keeps.
        assertTrue(PurchaseActivity.errorMessage.contains("Billing service unavailable on device."));
    }

    @Test
    public void unpaidPurchaseIsCancelled() throws Exception {
        store();
        assertFailed(open(PAY));
        // Without payNext, the fake answers the purchase as unpaid, which the activity treats as a
        // cancel.
        assertEquals(app.getString(R.string.purchase_subscription_cancel_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseGoesToSuccessUri() throws Exception {
        BillingStore store = store();
        // payNext(1) makes the next purchase come back paid, with purchaseState 1.
        store.payNext(1);
        JSONObject json = sent(open(PAY), "ok");
        assertEquals("K", json.getString("key"));
        assertEquals("/ok", json.getString("success_uri"));
        assertEquals("/check", json.getString("check_uri"));
        assertEquals("P", json.getString("product"));
        JSONObject k = json.getJSONObject("K");
        JSONObject receipt = new JSONObject(k.getString("receipt"));
        assertEquals("P", receipt.getString("productId"));
        assertEquals(1, receipt.getInt("purchaseState"));
        // The signature matches the second field of the stored subs entry, and purchases is empty
        // because nothing was owned beforehand.
        assertEquals(store.owned("subs").get(0)[1], k.getString("signature"));
        assertEquals(0, k.getJSONArray("purchases").length());
    }

    @Test
    public void payWhileOwnedSendsHistoryToCheckUri() throws Exception {
        // Paying for a product already owned skips the purchase and sends the owned receipts to
        // check_uri.
        String receipt = store().own("P");
        JSONObject k = sent(open(PAY), "check").getJSONObject("K");
        assertEquals(receipt, k.getJSONArray("purchases").getJSONObject(0).getString("receipt"));
    }

    @Test
    public void bypassCheckReplacesTheLastOwnedSubscription() throws Exception {
        BillingStore store = store();
        store.sell("Y", "P1Y", 39990000, "EUR");
        store.sell("W", "P7D", 1990000, "EUR");
        store.own("Y");
        String weekly = new JSONObject(store.own("W")).getString("purchaseToken");
        store.payNext(1);
        // bypass_check=1 lets the purchase go ahead although Y and W are owned. The receipt links
        // to the last owned token (W) with replacementMode 5, and two subscriptions remain: Y and
        // the new P.
        JSONObject receipt = new JSONObject(sent(open(PAY + "&bypass_check=1"), "ok").getJSONObject("K").getString("receipt"));
        assertEquals(weekly, receipt.getString("linkedPurchaseToken"));
        assertEquals(5, receipt.getInt("replacementMode"));
        assertEquals(2, store.owned("subs").size());
    }

    @Test
    public void restoreSendsHistoryToSuccessUriOrFails() throws Exception {
        BillingStore store = store();
        String restore = "restore://launcher.example?key=K&success_uri=/ok&failed_uri=/ko";
        // With nothing owned, restore fails with the no-subscription toast; once P is owned, it
        // succeeds and sends the history to success_uri.
        assertFailed(open(restore));
        assertEquals(app.getString(R.string.purchase_subscription_no_playstore_subscription), ShadowToast.getTextOfLatestToast());
        String receipt = store.own("P");
        JSONObject k = sent(open(restore), "ok").getJSONObject("K");
        assertEquals(receipt, k.getJSONArray("purchases").getJSONObject(0).getString("receipt"));
    }

    @Test
    public void badParametersAreRefused() throws Exception {
        store().own("P");
        String invalid = app.getString(R.string.purchase_subscription_invalid_parameters);
        // A pay link without key is refused. So is a success_uri beginning with @, which would
        // change the host of the resolved URL.
        assertFailed(open(PAY.replace("key=K&", "")));
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        assertFailed(open("restore://launcher.example?key=K&success_uri=@another.example/x&failed_uri=/ko"));
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parseDurationDays() {
        // A year counts as 365 days and a month as 30: P1Y2M3D = 365 + 60 + 3 = 428.
        assertEquals(428, PurchaseActivity.parseDurationDays("P1Y2M3D"));
        assertEquals(30, PurchaseActivity.parseDurationDays("P1M"));
        assertEquals(7, PurchaseActivity.parseDurationDays("P7D"));
    }
}
