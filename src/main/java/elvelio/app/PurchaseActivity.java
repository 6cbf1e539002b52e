/*
 * Runs one subscription purchase or restore started from a link whose scheme is pay or restore,
 * copying its query parameters into static fields that the later callbacks share. onCreate starts
 * the billing connection, and the work then moves through the setup listener, the purchase history
 * query, the owned-purchases query, the SKU details query, the billing flow parameters and
 * onPurchasesUpdated, with each query task being given this activity. requestData gathers the user
 * key, URIs, product and history as the flow goes, while skuDetailsMap and oldPurchaseToken shape
 * the billing flow. A completed purchase, a restore or a server check leaves through
 * sendSignatures, which hands Base64 JSON to LauncherActivity, and errors leave through
 * redirectOnFailure; both finish the activity, and onDestroy closes the client and may show
 * errorMessage.
 */
package elvelio.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import billing.BillingBroadcastManager;
import billing.BillingResults;
import billing.BillingServiceConnection;
import billing.PurchaseHistoryListener;
import billing.PurchaseListListener;
import billing.PurchasesReceiver;
import billing.PurchasesUpdateListener;
import billing.QueryPurchasesTask;
import billing.QuerySkuDetailsTask;
import billing.ResponseStatus;
import billing.SetupListener;
import billing.SkuDetailsListener;
import billing.SkuRequest;
import billing.TimeoutCallback;

import billingutil.BillingLog;
import billingutil.EmptyLists;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustPlayStoreSubscription;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.QueryOwnedPurchasesTask;
import com.android.billingclient.api.SkuDetails;

import config.ConfigManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PurchaseActivity extends Activity implements PurchaseHistoryListener, SkuDetailsListener, PurchasesUpdateListener, PurchaseListListener {

    /**
     * Holds the link scheme; processPurchaseList acts only on the values pay and restore, and any
     * other scheme ends in the invalid-parameters failure whether or not purchases are owned.
     */
    public static String purchaseMode;
    public static String productId;
    public static String userKey;
    /**
     * Set from the first SKU of each owned purchase that processPurchaseList walks; on a plan
     * change onSkuDetailsResponse reads its subscription period from skuDetailsMap to compare with
     * the new product.
     */
    public static String currentSku;
    /**
     * Every path of processPurchaseList that goes on to the SKU query sets this: it is non-null
     * only when the bypass path finds an owned subscription to a different SKU, which turns the
     * flow into a replacement instead of a plain purchase.
     */
    public static String oldPurchaseToken;
    public static String failedUri;
    public static String successUri;
    public static String checkUri;
    /**
     * Only the value 1 lets processPurchaseList skip sending owned purchases to checkUri and go
     * straight to the billing flow; null or any other number keeps the check.
     */
    public static Integer bypassCheck;
    /**
     * Each failure path sets this before finishing; onDestroy shows it as a toast when it is not
     * empty, and sendSignatures clears it so that a successful handoff ends without a message.
     */
    public static String errorMessage;
    /**
     * Holds one map with receipt and signature keys per history record; it is sent under the user
     * key both in the history payload and in the payload built after a purchase.
     */
    public static ArrayList purchaseHistory;
    /**
     * Payload that sendSignatures turns into JSON; onPurchaseHistoryResponse creates it, and
     * onPurchasesUpdated replaces the entry under userKey with one that also carries the new
     * receipt.
     */
    public static HashMap requestData;
    /**
     * Maps each SKU to its SkuDetails from the latest details query; it is read for the billing
     * flow parameters, for the period comparison on a plan change and for the price given to
     * Adjust.
     */
    public static HashMap skuDetailsMap;

    /**
     * Created in setupBillingClient; the client's field a is set to 1 while binding, back to 0
     * after a failed bind and to 3 in onDestroy, and setup refuses the states 1 and 3.
     */
    public BillingClientImpl billingClient;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PurchaseActivity","Purchase Activity started.");

        ConfigManager configManager = ConfigManager.getInstance();
        Objects.requireNonNull(configManager);
        configManager.purchaseStarted = true;
        // Static fields outlive the activity, so the link-derived values are cleared here; a
        // parameter missing from this link then stays null instead of carrying over from an
        // earlier purchase.
        checkUri=null;
        failedUri=null;
        successUri=null;
        bypassCheck=null;
        userKey=null;
        productId=null;
        requestData=null;
        skuDetailsMap=null;
        errorMessage = "";

        Intent intent = getIntent();
        Log.d("INTENT", String.valueOf(intent));
        Uri data = intent.getData();
        Log.d("DATA", String.valueOf(data));
        Log.d("HOST", data.getHost());
        Log.d("SCHEME", data.getScheme()); // pay or restore
        // Only the scheme decides the mode; the host is logged but not read anywhere else.
        purchaseMode=intent.getData().getScheme();
        Log.d("DATA KEY",String.valueOf(data.getQueryParameters("key")));
        // Each parameter is copied only when it appears at least once; if it repeats,
        // getQueryParameter returns its first value.
        if (data.getQueryParameters("key").size()>0) {
            Log.d("DATA KEY",String.valueOf(data.getQueryParameter("key")));
            userKey=String.valueOf(data.getQueryParameter("key"));
        }
        if (data.getQueryParameters("product").size()>0) {
            Log.d("DATA Product",String.valueOf(data.getQueryParameter("product")));
            productId=String.valueOf(data.getQueryParameter("product"));
        }
        if (data.getQueryParameters("success_uri").size()>0) {
            successUri=String.valueOf(data.getQueryParameter("success_uri"));
            Log.d("DATA Success Uri",String.valueOf(data.getQueryParameter("success_uri")));
        }
        if (data.getQueryParameters("check_uri").size()>0) {
            checkUri=String.valueOf(data.getQueryParameter("check_uri"));
            Log.d("DATA Check Uri",String.valueOf(data.getQueryParameter("check_uri")));
        }
        if (data.getQueryParameters("failed_uri").size()>0) {
            failedUri=String.valueOf(data.getQueryParameter("failed_uri"));
            Log.d("DATA Failed Uri",String.valueOf(data.getQueryParameter("failed_uri")));
        }
        if (data.getQueryParameters("bypass_check").size()>0) {
            // Integer.valueOf throws NumberFormatException for a non-numeric bypass_check, which
            // stops onCreate before billing setup starts.
            bypassCheck=Integer.valueOf(data.getQueryParameter("bypass_check"));
            Log.d("DATA Bypass Check",String.valueOf(data.getQueryParameter("bypass_check")));
        }

        // Everything after this runs through callbacks: setup, then the history query, the
        // owned-purchases query, the SKU details query and finally the purchase update.
        setupBillingClient();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.d("PurchaseActivity", "ON_DESTROY");

        // Teardown runs only when a() holds; otherwise both the error toast and the release steps
        // below are skipped.
        if (this.billingClient.a()) {
            Log.d("PurchaseActivity", "BillingClient can only be used once -- closing connection");
            if (!errorMessage.equals("")) {
                Toast.makeText(PurchaseActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }

            BillingClientImpl client = this.billingClient;
            Objects.requireNonNull(client);

            try {
                // The broadcast manager is released first, then, under the connection's lock, the
                // setup listener is dropped and the connection marked disconnected, so a callback
                // arriving after this finds no listener.
                client.d.release();
                if (client.g != null) {
                    BillingServiceConnection connection = client.g;
                    synchronized (connection.lock) {
                        connection.listener = null;
                        connection.disconnected = true;
                    }
                }
                // Unbinding goes through the Context held in e, and g is nulled afterwards, so the
                // null checks above skip these steps on any later call.
                if (client.g != null && client.f != null) {
                    BillingLog.info("BillingClient", "Unbinding from service.");
                    client.e.unbindService(client.g);
                    client.g = null;
                }
                client.f = null;
                ExecutorService executor = client.s;
                if (executor != null) {
                    // shutdownNow tries to stop running query tasks and discards queued ones, so
                    // no callback from this client starts new work after the activity is gone.
                    executor.shutdownNow();
                    client.s = null;
                }
            } catch (Exception e) {
                BillingLog.error("BillingClient", "There was an exception while ending connection!", e);
            } finally {
                // Set in finally so that even a failed teardown leaves the value 3, which
                // setupBillingClient answers with SERVICE_DISCONNECTED instead of binding again.
                client.a = 3;
            }
        }
    }

    private void setupBillingClient() {
        BillingClientImpl client = new BillingClientImpl(true,PurchaseActivity.this, PurchaseActivity.this);
        billingClient=client;
        // Handed to the BillingServiceConnection below and also called directly at the end of this
        // method whenever no bind is pending.
        final SetupListener listener = new SetupListener() {
            public final void onSetupFinished(ResponseStatus billingResult) {
                // Only responseCode 0 goes on; any other code builds a message from the error
                // text, the debug message and the renew text, and redirects to failedUri.
                if (billingResult.responseCode == 0) {
                    if (!billingClient.a()) {
                        Log.e("PurchaseActivity", "BillingClient is not READY");
                    } else {
                        Log.e("PurchaseActivity", "BillingClient is READY");
                        Log.d("PurchaseActivity", "BillingClient : SUBS");
                        Log.d("PurchaseActivity", "queryPurchasesAsync");
                        BillingClientImpl client = billingClient;
                        if (!client.a()) {
                            ResponseStatus disconnected = BillingResults.SERVICE_DISCONNECTED;
                        }
                        else {
                            // g receives the history task, a timeout callback and c(); a non-null
                            // return ends this callback here, otherwise e() is called and the
                            // history step runs at once.
                            if (client.g(new QueryPurchasesTask(client, "subs", PurchaseActivity.this, 0), 30000L, new TimeoutCallback(PurchaseActivity.this, 1), client.c()) != null) {
                                return;
                            }
                            client.e();
                        }

                        onPurchaseHistoryResponse(null);
                    }
                } else {
                    errorMessage = getResources().getString(R.string.error)+billingResult.debugMessage+getResources().getString(R.string.purchase_subscription_renew_purchase);
                    redirectOnFailure();
                }
            }
        };

        final BillingClientImpl client2 = this.billingClient;
        ResponseStatus readyResult;
        // Inline start of the connection: a passing a() reports OK, state 1 reports
        // CLIENT_CONNECTING, state 3 reports SERVICE_DISCONNECTED, and any other state starts a
        // new bind.
        if (client2.a()) {
            BillingLog.info("BillingClient", "Service connection is valid. No need to re-initialize.");
            readyResult = BillingResults.OK;
        } else {
            int state = client2.a;
            if (state == 1) {
                BillingLog.warn("BillingClient", "Client is already in the process of connecting to billing service.");
                readyResult = BillingResults.CLIENT_CONNECTING;
            } else if (state == 3) {
                BillingLog.warn("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                readyResult = BillingResults.SERVICE_DISCONNECTED;
            } else {
                // The state is set to 1 before binding, so a second setup call made meanwhile gets
                // CLIENT_CONNECTING instead of a second bind.
                client2.a = 1;
                BillingBroadcastManager broadcastManager = client2.d;
                PurchasesReceiver receiver = broadcastManager.receiver;
                Context context = broadcastManager.context;
                IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The registered flag keeps the PURCHASES_UPDATED receiver from being registered
                // twice when setup runs again after a failed bind left the state at 0.
                if (!receiver.registered) {
                    context.registerReceiver(receiver.manager.receiver, intentFilter);
                    receiver.registered = true;
                }

                BillingLog.info("BillingClient", "Starting in-app billing setup.");
                client2.g = new BillingServiceConnection(client2, listener);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                // Only the first service answering the bind action in the Play Store package is
                // tried; an empty result, a null ServiceInfo, another package or a null service
                // name all fall through to the unavailable result.
                List<ResolveInfo> queryIntentServices = client2.e.getPackageManager().queryIntentServices(intent, 0);
                if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                    ResolveInfo resolveInfo = queryIntentServices.get(0);
                    ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String serviceName = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && serviceName != null) {
                            ComponentName componentName = new ComponentName(packageName, serviceName);
                            Intent intent2 = new Intent(intent);
                            intent2.setComponent(componentName);
                            intent2.putExtra("playBillingLibraryVersion", client2.b);
                            // A successful bind returns without calling the listener, leaving that
                            // call to the connection.
                            if (client2.e.bindService(intent2, client2.g, Context.BIND_AUTO_CREATE)) {
                                BillingLog.info("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            BillingLog.warn("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            BillingLog.warn("BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }
                // Every failed branch lands here: the state goes back to 0 so a later setup may
                // try again, and the listener is given BILLING_UNAVAILABLE at once.
                client2.a = 0;
                BillingLog.info("BillingClient", "Billing service unavailable on device.");
                readyResult = BillingResults.BILLING_UNAVAILABLE;
            }
        }
        listener.onSetupFinished(readyResult);
    }

    // Approximate length in days of an ISO 8601 period such as P1Y, P3M or P7D.
    public static int parseDurationDays(String duration){
        // Groups 1, 3 and 5 are the optional year, month and day parts, and groups 2, 4 and 6 are
        // what parseInt reads; years count 365 days and months 30, so P1Y1M7D gives 365 + 30 + 7 =
        // 402.
        String regEx = "^P((\\d)*Y)?((\\d)*M)?((\\d)*D)?";
        Pattern pattern = null;
        Matcher matcher;
        int numberOfDays, y, m, d;
        pattern = Pattern.compile(regEx);
        numberOfDays = 0;
        matcher = pattern.matcher(duration);
        // The ^ anchor lets find() match only at the start, so the loop runs at most once; P
        // alone, or input not starting with P, returns 0.
        while (matcher.find()) {
            if (matcher.group(1) != null) {
                y = Integer.parseInt(matcher.group(2));
                numberOfDays += 365*y;
            }
            if (matcher.group(3) != null) {
                m = Integer.parseInt(matcher.group(4));
                numberOfDays += 30*m;
            }
            if (matcher.group(5) != null) {
                d = Integer.parseInt(matcher.group(6));
                numberOfDays += d;
            }
        }
        return numberOfDays;
    }

    public final void onPurchasesUpdated(ResponseStatus billingResult, List<Purchase> list) {
        Log.e("PurchaseActivity", "START onPurchasesUpdated");
        int responseCode = billingResult.responseCode;
        // A non-zero code or a null list is a failure: 1 gets the cancel message, 2 the
        // service-unavailable message, anything else the support message with the code, and all
        // redirect to failedUri.
        if (responseCode != 0 || list == null) {
            if (responseCode == 1) {
                Log.e("PurchaseActivity","USER CANDELED");
                errorMessage = getResources().getString(R.string.purchase_subscription_cancel_message);
            } else if (responseCode == 2) {
                Log.e("PurchaseActivity","SERVICE UNAVAILABLE");
                errorMessage = getResources().getString(R.string.purchase_subscription_service_unavailable);
            } else {
                Log.e("Error number", String.valueOf(responseCode));
                errorMessage = getResources().getString(R.string.error)+String.valueOf(billingResult.responseCode)+ getResources().getString(R.string.purchase_subscription_support_message);
            }
            redirectOnFailure();
        } else {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                Log.e("PurchaseActivity", "START handlePurchases");
                String selectedSKU = null;
                ArrayList<String> skus = purchase.getSkus();
                // selectedSKU ends as the last SKU of the purchase; a purchase whose last SKU is
                // not productId gets the contact-team toast.
                for (int i = 0; i < skus.size(); i++) {
                    selectedSKU = skus.get(i);
                }
                // States follow Purchase.PurchaseState, 1 purchased, 2 pending and 0 unspecified;
                // only state 1 sends data and finishes, while the other branches show a toast and
                // leave the activity open.
                if (productId.equals(selectedSKU) && purchase.getPurchaseState()==1 ) {
                    Log.d("PurchaseActivity", "Purchase is OK");
                    // Price micros and currency come from skuDetailsMap, which holds productId
                    // whenever the flow was launched from onSkuDetailsResponse.
                    AdjustPlayStoreSubscription s = new AdjustPlayStoreSubscription(
                            ((SkuDetails)skuDetailsMap.get(productId)).getPriceAmountMicros(),
                            ((SkuDetails)skuDetailsMap.get(productId)).getPriceCurrencyCode(),
                            productId,
                            purchase.getOrderId(),
                            purchase.getSignature(),
                            purchase.getPurchaseToken());
                    s.setPurchaseTime(purchase.getPurchaseTime());
                    Adjust.trackPlayStoreSubscription(s);
                    Log.d("PurchasesResponse",purchase.getSignature());
                    Log.d("PurchasesEscape","---");
                    Log.d("PurchasesResponse",purchase.getOriginalJson());
                    HashMap purchaseData = new HashMap();
                    purchaseData.put("receipt", purchase.getOriginalJson());
                    purchaseData.put("signature", purchase.getSignature());
                    purchaseData.put("purchases",purchaseHistory);
                    // Replaces the user-key entry built in onPurchaseHistoryResponse with one that
                    // adds this receipt and signature to the history; sendSignatures then hands it
                    // to successUri and finishes the activity.
                    requestData.put(userKey, purchaseData);
                    sendSignatures(requestData, successUri);
                    Log.d("PurchaseActivity",String.valueOf(requestData));
                    Log.d("PurchaseActivity", "Send Receipt");
                } else if (productId.equals(selectedSKU) && purchase.getPurchaseState()==2) {
                    Log.d("PurchaseActivity", "Purchase is Pending");
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.purchase_subscription_subscription_inprogress), Toast.LENGTH_SHORT).show();
                } else if (productId.equals(selectedSKU) && purchase.getPurchaseState()==0) {
                    Log.d("PurchaseActivity", "Purchase is unknown");
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", 0);
                    // The unknown state writes subscribe as false to the MyPref preferences with a
                    // synchronous commit before the toast.
                    sharedPreferences.edit().putBoolean("subscribe",false).commit(); // For subscription active or not
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.purchase_subscription_subscription_status), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("PurchaseActivity", "Purchase is other");
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.purchase_subscription_error_contact_team), Toast.LENGTH_SHORT).show();
                }            }

        }
    }

    public final void onSkuDetailsResponse(ResponseStatus billingResult, List<SkuDetails> skuDetailsList) {
        Log.d("PurchaseActivity", "onSkuDetailsResponse");
        Log.d("PurchaseActivity",String.valueOf(billingResult.responseCode));
        Log.d("PurchaseActivity",String.valueOf(skuDetailsList));

        // The map is rebuilt before the response code is checked, so it holds whatever list came
        // back, and each period is also logged in days through parseDurationDays.
        skuDetailsMap = new HashMap();
        for (int i = 0; i < skuDetailsList.size(); i++) {
            Log.v("InAppPurchases", String.valueOf(skuDetailsList.get(i)));
            Log.v("InAppPurchases", skuDetailsList.get(i).getSku());
            Log.v("InAppPurchases", skuDetailsList.get(i).getSubscriptionPeriod());
            Log.v("InAppPurchases in days", String.valueOf(parseDurationDays(skuDetailsList.get(i).getSubscriptionPeriod())));
            skuDetailsMap.put(skuDetailsList.get(i).getSku(), skuDetailsList.get(i));
        }
        int responseCode = billingResult.responseCode;
        if (responseCode == 0 ) {
            if (skuDetailsList.size() <= 0) {
                errorMessage = getResources().getString(R.string.purchase_subscription_not_available);
                Log.d("PurchaseActivity", "Subscription not available. ...");
                redirectOnFailure();
            } else {
                BillingFlowParams build;
                // A null token means either a first purchase or a repurchase of the SKU already
                // owned, so the flow carries only productId's details.
                if (oldPurchaseToken == null) {
                    Log.e("PurchaseActivity", "BUY "+productId);
                    BillingFlowParams.Builder builder = new BillingFlowParams.Builder();
                    SkuDetails skuDetails = (SkuDetails)skuDetailsMap.get(productId);
                    ArrayList detailsList = new ArrayList();
                    detailsList.add(skuDetails);
                    builder.c=detailsList;
                    build = builder.a();
                } else {
                    Log.e("PurchaseActivity", "UPDATE "+productId);
                    // Both periods come from skuDetailsMap; currentSku was in the query list
                    // whenever the token was set. A shorter new period picks mode 1, an equal or
                    // longer one 5, so a yearly plan moving to a monthly one gives 30 < 365 and
                    // mode 1.
                    int newSKUdays=parseDurationDays(((SkuDetails)skuDetailsMap.get(productId)).getSubscriptionPeriod());
                    int oldSKUdays=parseDurationDays(((SkuDetails)skuDetailsMap.get(currentSku)).getSubscriptionPeriod());
                    int changeMode;
                    if (newSKUdays < oldSKUdays) {
                        Log.v("update downgrade", String.valueOf(1));
                        changeMode = 1;
                    } else {
                        Log.v("update upgrade", String.valueOf(5));
                        changeMode = 5;
                    }
                    String oldSku=null;
                    String oldToken=oldPurchaseToken;
                    // oldSku stays null, so the token alone decides here; an empty token string
                    // throws IllegalArgumentException.
                    if (!TextUtils.isEmpty(oldToken) || !TextUtils.isEmpty(oldSku)) {
                        BillingFlowParams.Builder builder2 = new BillingFlowParams.Builder();
                        SkuDetails skuDetails2 = (SkuDetails)skuDetailsMap.get(productId);
                        ArrayList detailsList2 = new ArrayList();
                        detailsList2.add(skuDetails2);
                        builder2.c=detailsList2;
                        builder2.a=oldToken;
                        builder2.b=changeMode;
                        build = builder2.a();
                    } else {
                        throw new IllegalArgumentException("Old SKU purchase token/id must be provided.");
                    }
                }
                this.billingClient.b(this, build);

            }
        } else {
            errorMessage = getResources().getString(R.string.purchase_subscription_unknown_error);
            Log.d("PurchaseActivity", "Error...");
            redirectOnFailure();
        }
    }

    /**
     * Each history record becomes a map of its receipt JSON and signature, and requestData is then
     * rebuilt from scratch, so a payload left from an earlier run is dropped.
     */
    public final void onPurchaseHistoryResponse(List list) {
        Log.d("PurchaseActivity", "onPurchaseHistoryResponse");
        Log.d("PurchaseActivity", String.valueOf(list));

        purchaseHistory = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Log.d("PurchasesResponse", ((PurchaseHistoryRecord) list.get(i)).getOriginalJson());
            Log.d("PurchasesResponse", ((PurchaseHistoryRecord) list.get(i)).getSignature());
            Log.d("PurchasesEscape", "---");
            HashMap purchaseData0 = new HashMap();
            purchaseData0.put("receipt", ((PurchaseHistoryRecord) list.get(i)).getOriginalJson());
            purchaseData0.put("signature", ((PurchaseHistoryRecord) list.get(i)).getSignature());
            purchaseHistory.add(purchaseData0);
        }
        Log.d("PurchaseActivity",String.valueOf(purchaseHistory));
        // With user key K the payload becomes key K, success_uri, check_uri and product at top
        // level plus an entry K holding the history; restore and the pre-purchase check send this
        // shape as it stands.
        requestData = new HashMap();
        HashMap purchaseData = new HashMap();
        purchaseData.put("purchases",purchaseHistory);
        requestData.put("key", userKey);
        requestData.put("success_uri", successUri);
        requestData.put("check_uri", checkUri);
        requestData.put("product",productId);
        requestData.put(userKey, purchaseData);

        final BillingClientImpl client = this.billingClient;
        if (!client.a()) {
            ResponseStatus disconnected = BillingResults.SERVICE_DISCONNECTED;
        } else if (TextUtils.isEmpty("subs")) {
            BillingLog.warn("BillingClient", "Please provide a valid product type.");
            ResponseStatus invalidType = BillingResults.INVALID_PRODUCT_TYPE;
        } else {
            // As with the history query, a non-null return from g ends the method here, and
            // otherwise e() is called.
            if (client.g(new QueryOwnedPurchasesTask(client, this), 30000L, new TimeoutCallback(this, 2), client.c()) != null) {
                return ;
            }
                client.e();

        }
        // When a() fails or the task is not scheduled, the flow goes on as if nothing were owned,
        // which in pay mode with all four link values leads to a first purchase of productId.
        processPurchaseList(EmptyLists.EMPTY);

    }
    /**
     * Chooses between restore, server check, first purchase and plan change from the owned list
     * and the link fields, then queries subscription details for the chosen SKUs.
     */
    public final void processPurchaseList(List list) {

        Log.d("PurchasesResponse", "Start");
        Log.d("PurchasesResponseList", String.valueOf(list));
        ArrayList skuList = new ArrayList();

        // With nothing owned, restore fails with the no-subscription message, while pay with
        // productId, userKey, successUri and checkUri queries productId alone.
        if (list.size()<1) {
            if (purchaseMode.equals("restore")) {
                Log.d("PurchasesResponse","No Purchases in list");
                Log.d("Restore Cancelled", "NO SKU has previously purchased. Restore close");
                errorMessage = getResources().getString(R.string.purchase_subscription_no_playstore_subscription);
                redirectOnFailure();
                return;
            } else if (purchaseMode.equals("pay") && productId!=null && userKey!=null && successUri!=null && checkUri!=null) {
                Log.d("PurchasesResponse","init billingflow for a first subscription");
                skuList.add(productId);
                Log.d("puchase sku",productId);

                oldPurchaseToken=null;
            } else {
                Log.d("PurchasesResponse","invalid url billing");
                errorMessage = getResources().getString(R.string.purchase_subscription_invalid_parameters);
                redirectOnFailure();
                return;
            }
        } else {
            // With purchases owned, each sets currentSku from its first SKU; restore, the
            // unchecked pay path and the invalid path all return on the first purchase, so only
            // the bypass path looks at later ones.
            for (int i = 0; i < list.size(); i++) {
                Log.d("List Size ", String.valueOf(list.size()));
                Log.d("GetSkus " + i, String.valueOf(((Purchase) list.get(i)).getSkus().get(0)));
                currentSku = String.valueOf(((Purchase) list.get(i)).getSkus().get(0));
                if (purchaseMode.equals("restore") && userKey!=null && successUri!=null) {
                    Log.d("restore", currentSku + "has previously purchased. Request restore");
                    Log.d("PurchaseActivity", "Restore : Send history to server");
                    getResources().getString(R.string.purchase_subscription_restore_inprogress);
                    sendSignatures(requestData,successUri);
                    Log.d("PurchaseActivity", "Send Receipt");
                    return;
                } else if (purchaseMode.equals("pay") && productId!=null && userKey!=null && successUri!=null && checkUri!=null && bypassCheck!=null && bypassCheck.equals(1)) {
                    if (productId.equals(currentSku)) {
                        Log.d("PurchasesResponse","this product was already buy");
                        skuList.add(productId);
                        oldPurchaseToken=null;
                    } else {
                        Log.d("PurchasesResponse","init billingflow for an upgrade/downgrade");
                        skuList.add(productId);
                        skuList.add(String.valueOf(currentSku));
                        oldPurchaseToken=((Purchase)list.get(i)).getPurchaseToken();
                        Log.d("oldtoken",oldPurchaseToken);
                    }
                } else if (purchaseMode.equals("pay") && productId!=null && userKey!=null && successUri!=null && checkUri!=null) {
                    Log.d("PurchaseActivity", "Pay : Control history before purchase");
                    getResources().getString(R.string.purchase_subscription_check_inprogress);
                    sendSignatures(requestData,checkUri);
                    return;
                } else {
                    Log.d("PurchasesResponse","invalid url billing");
                    errorMessage = getResources().getString(R.string.purchase_subscription_invalid_parameters);
                    redirectOnFailure();
                    return;
                }
            }
        }

        final ArrayList skus = new ArrayList(skuList);
        Log.i("PurchaseActivity", "querySkuDetailsAsync");
        // The details query runs only when a() holds and h is set; otherwise the
        // payment-not-supported failure ends the activity.
        if ((!billingClient.a() ? BillingResults.SERVICE_DISCONNECTED : billingClient.h ? BillingResults.OK : BillingResults.FEATURE_NOT_SUPPORTED).responseCode == 0) {
            final BillingClientImpl client = this.billingClient;
            ResponseStatus result;
            if (!client.a()) {
                result = BillingResults.SERVICE_DISCONNECTED;
            } else {
                if (!TextUtils.isEmpty("subs")) {
                    final ArrayList skuRequests = new ArrayList();
                    final Iterator it = skus.iterator();
                    while (it.hasNext()) {
                        final String sku = (String) it.next();
                        // An empty SKU, such as an empty product parameter, throws
                        // IllegalArgumentException before any query is made.
                        if (TextUtils.isEmpty(sku)) {
                            throw new IllegalArgumentException("SKU must be set.");
                        }
                        final SkuRequest skuRequest = new SkuRequest(sku);
                        skuRequests.add(skuRequest);
                    }
                    // The details query follows the same pattern as the other two: a non-null
                    // result from g ends the method, otherwise e() supplies the result.
                    if (client.g(new QuerySkuDetailsTask(client, "subs", skuRequests, this), 30000L, new TimeoutCallback(this, 3), client.c()) != null) {
                        return;
                    }
                    result = client.e();
                } else {
                    BillingLog.warn("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    result = BillingResults.EMPTY_SKU_TYPE;
                }
            }
            onSkuDetailsResponse(result, null);
        } else {
            errorMessage = getResources().getString(R.string.purchase_subscription_payment_not_supported);
            Log.d("PurchaseActivity", "Subscription not Supported. ...");
            redirectOnFailure();
        }
    }

    // Hands the data, as Base64-encoded JSON in the URL path, to the launcher.
    public final void sendSignatures(HashMap requestData, String uri) {
        Log.d("PurchaseActivity","Send Signatures has started");
        Log.d("PurchaseActivity",String.valueOf(requestData));
        JSONObject json = new JSONObject(requestData);
        String hostName = null;
        try {
            // hostName comes from the manifest meta-data; if the package lookup fails it stays
            // null and is still passed on to buildHostUrl.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            hostName=bundle.getString("hostName");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A URI rejected by buildHostUrl counts as invalid parameters and sends the user to
        // failedUri instead.
        String baseUrl = buildHostUrl(hostName, uri);
        if (baseUrl == null) {
            errorMessage = getResources().getString(R.string.purchase_subscription_invalid_parameters);
            redirectOnFailure();
            return;
        }
        String base64 = Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        Log.d("String base 64",String.valueOf(base64));
        // The final address is the checked URL, a slash, then the encoded payload: host H with
        // path /done gives https, host H, and the path /done/ followed by the Base64 text.
        String url = baseUrl+"/"+base64;

        Intent intent = new Intent(PurchaseActivity.this, LauncherActivity.class);
        intent.setData(Uri.parse( url ));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("elvelio.app");
        startActivity( intent );

        // Clearing the message before finish keeps onDestroy from showing an error toast after a
        // successful handoff.
        errorMessage = "";
        finish();
    }
    /**
     * Opens failedUri on the configured host through a VIEW intent limited to this package, then
     * finishes either way; errorMessage stays set for onDestroy to show.
     */
    public final void redirectOnFailure() {
        Log.d("PurchaseActivity","Failed redirect");
        Intent intent = new Intent( "android.intent.action.VIEW" );
        String hostName=null;
        try {
            ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            hostName=applicationInfo.metaData.getString("hostName");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With no failed_uri, or when buildHostUrl rejects it, nothing is opened and the activity
        // just finishes.
        String url = failedUri != null ? buildHostUrl(hostName, failedUri) : null;
        if (url!=null) {
            Log.d("PurchaseActivity",url);

            intent.setData( Uri.parse( url ) );
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            intent.setPackage("elvelio.app");
            startActivity( intent );
        }
        finish();
    }

    // Joins the configured host and a path; returns null if the result points at another host.
    private static String buildHostUrl(String hostName, String path) {
        // The path is appended without a separator, so it has to start with a slash: for host H,
        // /fail stays on H, while x/y makes the host Hx and @x/y turns H into user info, and both
        // of those return null.
        String url = "https://" + hostName + path;
        String baseHost = Uri.parse("https://" + hostName + "/").getHost();
        Uri target = Uri.parse(url);
        if (baseHost == null || target.getUserInfo() != null || !baseHost.equalsIgnoreCase(target.getHost())) {
            return null;
        }
        return url;
    }

}
