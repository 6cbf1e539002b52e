/*
 * Runs the splash screen that decides which activity the app opens with. onCreate follows a fixed
 * order: it reads the LoadingLaunchApp counter, the host name metadata and the locale, hides the
 * system bars, and routes the incoming URL. Only when the counter shows an earlier launch does it
 * start Firebase analytics, remote config, the app instance id lookup and the messaging token
 * lookup. It then stores the incremented counter and posts the delayed handoff. URLs from both the
 * extras and the intent data go through saveUtmParams, which writes the shared referrer string and
 * preference, before a random launchtime is appended. The static helpers build JSON payloads from
 * attribution and locale data and report the screen size in portrait order.
 */
package elvelio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import f3.AppInitializer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;

import kotlin.text.Charsets;

import n6.b1;
import n6.i1_2;
import n6.q1_2;

import org.json.JSONObject;

/**
 * Splash activity. It reads launch counters, takes an incoming URL from a notification "url" extra
 * or from the intent data, and leaves either launcherIntent or externalUrlPending/externalUrl set
 * for later use. After the splash delay it starts launcherIntent, else LauncherActivity. The
 * static fields keep their values across activity instances within one process.
 */
public class Loading extends Activity {

    // variable static dont change value on orientation changes
    public static String countryISO;
    /**
     * Holds the ISO 639-2 code from onCreate until buildDeviceDataJson replaces it with the
     * two-letter "en" or "fr".
     */
    public static String languageISO;
    /**
     * Set only by buildDeviceDataJson, so it is null until that method has run over a non-empty
     * locale list.
     */
    public static String languageCode;
    /**
     * Reset to empty by each saveUtmParams call, then rebuilt from the URL's utm_ parameters.
     */
    public static String referrer_params;
    /**
     * Set together with externalUrl only for a notification URL whose host fails isAppHost;
     * nothing in this class clears either field.
     */
    public static boolean externalUrlPending = false;
    public static Uri externalUrl;
    /**
     * Set for a notification URL on the app host, or for any intent data URI; when it is null the
     * handoff opens a plain LauncherActivity.
     */
    public static Intent launcherIntent;
    /**
     * Read from the LaunchApp preference; this class never writes that key.
     */
    public static int launchApp  = 0;
    /**
     * Number of earlier onCreate runs, read from the LoadingLaunchApp preference; it is zero on
     * the first run, which skips the Firebase block.
     */
    public static int loadingLaunchApp = 0;
    public static String applicationName;
    public static FirebaseAnalytics firebaseAnalytics;
    public InstallReferrerClient referrerClient;

    public static String params;
    public static String paramsValue;

    /**
     * Read from the manifest meta-data key hostName; while it is null or empty, isAppHost returns
     * false for every host.
     */
    public static String hostName;
    /**
     * Filled asynchronously with the app instance id once that task succeeds, so it can still be
     * null when the splash hands off.
     */
    public static String clientId;
    /**
     * Delay in milliseconds before the handoff, chosen by SDK level in onCreate.
     */
    public int splashdelay = 0;

    /**
     * Assigned only on runs where loadingLaunchApp is above zero, so it stays null after a first
     * launch in a fresh process.
     */
    public static FirebaseRemoteConfig remoteConfig;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        // Read first, so the Firebase check further down sees the count from before this launch.
        loadingLaunchApp = Application.sharedPreferences.getInt("LoadingLaunchApp",0);

        Log.d("Loading","begin");
        Log.d("LoadingValue", String.valueOf(loadingLaunchApp));
        AppInitializer.init();
        AppInitializer.setup();

        try {
            // The manifest must carry a meta-data bundle: a null bundle throws
            // NullPointerException, and only NameNotFoundException is caught here, which leaves
            // hostName unchanged.
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            hostName = bundle.getString("hostName");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The theme must be applied before setContentView inflates the splash layout, or the
        // layout is built with the previous theme.
        setTheme(R.style.Theme_AppCompat_Transparent2);

        // Lets the content draw under the system bars, which are hidden further down.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.splash);


        // getISO3Country and getISO3Language throw MissingResourceException when the default
        // locale has no three-letter code.
        countryISO = Locale.getDefault().getISO3Country();
        languageISO = Locale.getDefault().getISO3Language();
        Locale AllLoc = Locale.getDefault();

        Log.d("countryISO : ",countryISO);
        Log.d("languageISO : ",languageISO);
        Log.d("AllLocales : ", String.valueOf(AllLoc));

        // API level 31 (VERSION_CODES.S) and above waits 1000 ms before the handoff; lower levels
        // wait 100 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashdelay = 1000;
        } else {
            splashdelay = 100;
        }

        launchApp = Application.sharedPreferences.getInt("LaunchApp",0);

        Log.d("ParamsUTM_SharedPref",Application.sharedPreferences.getString("referrer_url", ""));

        Log.d("Set color ","white");
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // The controller can be null, and then the bars stay visible;
        // BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE lets a swipe bring them back for a moment.
        WindowInsetsControllerCompat wic = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
        if(wic != null){
            wic.hide(WindowInsetsCompat.Type.systemBars());
            wic.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }

        Log.d("Loading","__________________________________________________________________check internet");

        // Get Intent -------------------------------------------------------------------------------------------------------------------------------

        if (getIntent().getExtras() != null){

            Log.d("Loading","__________________________________________________________________get launching => get intent");

            // Every extra is logged, but only the "url" key is acted on.
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d("Loading", "Key: " + key + " Value: " + value);
                if (key.equals("url")) {
                    if (value != null) {

                        Log.d("Loading","__________________________________________________________________OK THERE IS AN URL IN NOTIF");
                        // The extra must be a String; any other type throws ClassCastException
                        // here.
                        Uri url = Uri.parse((String) value);
                        if (url != null) {
                            String Origin = String.valueOf(url);
                            Log.d("Origin", Origin);

                            // Sauvegarder les paramètres utm_
                            saveUtmParams(url);

                            Origin = Origin.replaceAll("[\\/]&launchtime=[0-9]+", "");
                            // The appendQueryParameter call below adds a parameter rather than
                            // replacing one, so a URL that already carries launchtime ends up with
                            // two. nextInt(1000) gives 0 to 999, so for example ?a=1 becomes
                            // ?a=1&launchtime=427.
                            Log.d("AdjustEncode",buildAttributionJson());
                            // Ajout d'un paramètre a l'URL
                            url = url.buildUpon()
                                    .appendQueryParameter("launchtime", String.valueOf(new Random().nextInt(1000)))
                                    .build();
                            Log.d("TWALauncherActivity", "Using URL from Intent (" + url + ").");


                            Log.d("Host",String.valueOf(hostName));

                            // If URL is external keep it pending
                            if (!isAppHost(url.getHost())) {

                                // A null host, as from a relative URL, also counts as external. On
                                // this branch launcherIntent is not touched, so the handoff opens
                                // whatever it already holds, or a plain LauncherActivity when it
                                // is null.
                                externalUrlPending = true;
                                externalUrl = url;

                            } else { // Else prepare the LauncherActivity intent

                                launcherIntent = new Intent(this, LauncherActivity.class);
                                // NEW_TASK with CLEAR_TASK makes LauncherActivity the root of a
                                // fresh task and clears any activities already in it.
                                launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                launcherIntent.setData(url);

                            }
                        }
                    }
                }
            }

        }

        // Pull the requested URL from this intent.
        if(getIntent().getData() != null){
            // Checked after the extras, so when both carry a URL the data URI overwrites
            // launcherIntent; data URIs go in-app with no host check.
            Uri uri = getIntent().getData();

            String Origin = String.valueOf(uri);
            Log.d("Origin", Origin);

            // Sauvegarder les paramètres utm_
            saveUtmParams(uri);


            Origin = Origin.replaceAll("[\\/]&launchtime=[0-9]+", "");
            Log.d("AdjustEncode",buildAttributionJson());
            // Ajout d'un paramètre a l'URL
            uri = uri.buildUpon()
                    .appendQueryParameter("launchtime", String.valueOf(new Random().nextInt(1000)))
                    .build();
            Log.d("TWALauncherActivity", "Using URL from Intent (" + uri + ").");

            launcherIntent = new Intent(this, LauncherActivity.class);
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launcherIntent.setData(uri);

        }


        Log.d("Loading","____________________LOADING_____________________GO");

        super.onCreate(savedInstanceState);

        // Skipped on the very first run (stored count 0), so on that launch firebaseAnalytics,
        // remoteConfig and clientId stay unset.
        if (loadingLaunchApp > 0) {
            //FIREBASE_______________________________________________________________________________________________

            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            q1_2 measurementSdk = firebaseAnalytics.a;
            measurementSdk.b(new b1(measurementSdk, Boolean.TRUE, 1));

            remoteConfig = FirebaseRemoteConfig.getInstance();

            Task<String> appInstanceIdTask;
            // Fetches the app instance id. A shared executor is created once under the
            // FirebaseAnalytics class lock from a queue bounded at 100 entries, stored on the
            // instance, and reused by later calls.
            try {
                b9.a_2 executor;
                synchronized (FirebaseAnalytics.class) {
                    if (firebaseAnalytics.b == null) {
                        ArrayBlockingQueue queue = new ArrayBlockingQueue<>(100);
                        firebaseAnalytics.b = new b9.a_2(queue);
                    }
                    executor = firebaseAnalytics.b;
                }
                appInstanceIdTask = Tasks.call(executor, new b9.b_2(firebaseAnalytics));
            } catch (RuntimeException e) {
                // A scheduling failure is passed to the analytics SDK with a message and turned
                // into a failed task, so the listener below still runs on that path.
                q1_2 sdk = firebaseAnalytics.a;
                sdk.b(new i1_2(sdk, "Failed to schedule task for getAppInstanceId", null));
                appInstanceIdTask = Tasks.forException(e);
            }
            // Runs asynchronously, possibly after onCreate returns; on failure clientId keeps its
            // earlier value.
            appInstanceIdTask.addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.w("FID_FIID", "get FID/FIID failed", task.getException());
                    return;
                }

                String token = task.getResult();
                Log.d("FID_FIID", "onSuccess: " + token);
                clientId = token;

            });

            FirebaseMessaging firebaseMessaging;
            synchronized (FirebaseMessaging.class) {
                firebaseMessaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
            }
            da.a_2 instanceId = firebaseMessaging.b;
            Task<String> tokenTask;
            // Uses the instance id's token task when one is present; otherwise a
            // TaskCompletionSource handed to the messaging executor supplies the task.
            if (instanceId != null) {
                tokenTask = instanceId.b();
            } else {
                TaskCompletionSource<String> tokenSource = new TaskCompletionSource<>();
                firebaseMessaging.h.execute(new oa.a_2(firebaseMessaging, tokenSource, 4));
                tokenTask = tokenSource.getTask();
            }
            tokenTask.addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.e("TOKEN_TASK", "");
                    return;
                }
                // The token is only logged here.
                String token = task.getResult();
                Log.d("TOKEN_TASKONcompleted", token);

            });
        }

        // On the first run the count is 0, so Firebase is skipped and 1 is stored; the second run
        // reads 1 and starts Firebase. apply writes the preference in the background.
        loadingLaunchApp++;
        Application.sharedPreferences.edit().putInt("LoadingLaunchApp", loadingLaunchApp).apply();

        // After the splash, hand on to the prepared launcher intent, else to LauncherActivity. A
        // pending external URL is opened by LauncherActivity.
        new Handler().postDelayed(() -> {
            startActivity(launcherIntent != null ? launcherIntent : new Intent(this, LauncherActivity.class));
            // finish removes the splash so Back does not return to it.
            finish();
        }, splashdelay);
    }

    /**
     * Case-insensitive match on the exact host or any subdomain. With hostName base.test, both
     * Shop.Base.test and base.test match, but xbase.test does not, because the leading dot is
     * required.
     */
    private static boolean isAppHost(String host) {
        if (host == null || hostName == null || hostName.isEmpty()) {
            return false;
        }
        // Locale.ROOT keeps the lowercasing independent of the device locale, for example the
        // Turkish dotted and dotless i.
        String h = host.toLowerCase(Locale.ROOT);
        String base = hostName.toLowerCase(Locale.ROOT);
        return h.equals(base) || h.endsWith("." + base);
    }

    // Sauvegarde des données UTM
    public static void saveUtmParams(Uri UTMpRef) {

        // Builds a query string from the first value of utm_medium, utm_source, utm_campaign,
        // utm_term and utm_content, in that fixed order, with & only between entries;
        // ?utm_source=a&utm_medium=b gives utm_medium=b&utm_source=a. A key with an empty value
        // still adds, for example, utm_term=. Decoded values are concatenated as they come, and
        // the URI must not be null.
        referrer_params = "";

        if (UTMpRef.getQueryParameters("utm_medium").size() > 0) {
            Log.d("utm_medium", String.valueOf(UTMpRef.getQueryParameter("utm_medium")));
            referrer_params = referrer_params.concat("utm_medium=").concat(UTMpRef.getQueryParameter("utm_medium"));
        }
        if (UTMpRef.getQueryParameters("utm_source").size() > 0) {
            Log.d("utm_source", String.valueOf(UTMpRef.getQueryParameter("utm_source")));
            if (referrer_params.equals("")) {
                referrer_params = referrer_params.concat("utm_source=").concat(UTMpRef.getQueryParameter("utm_source"));
            } else {
                referrer_params = referrer_params.concat("&utm_source=").concat(UTMpRef.getQueryParameter("utm_source"));
            }
        }
        if (UTMpRef.getQueryParameters("utm_campaign").size() > 0) {
            Log.d("utm_campaign", String.valueOf(UTMpRef.getQueryParameter("utm_campaign")));
            if (referrer_params.equals("")) {
                referrer_params = referrer_params.concat("utm_campaign=").concat(UTMpRef.getQueryParameter("utm_campaign"));
            } else {
                referrer_params = referrer_params.concat("&utm_campaign=").concat(UTMpRef.getQueryParameter("utm_campaign"));
            }
        }
        if (UTMpRef.getQueryParameters("utm_term").size() > 0) {
            Log.d("utm_term", String.valueOf(UTMpRef.getQueryParameter("utm_term")));
            if (referrer_params.equals("")) {
                referrer_params = referrer_params.concat("utm_term=").concat(UTMpRef.getQueryParameter("utm_term"));
            } else {
                referrer_params = referrer_params.concat("&utm_term=").concat(UTMpRef.getQueryParameter("utm_term"));
            }
        }
        if (UTMpRef.getQueryParameters("utm_content").size() > 0) {
            Log.d("utm_content", String.valueOf(UTMpRef.getQueryParameter("utm_content")));
            if (referrer_params.equals("")) {
                referrer_params = referrer_params.concat("utm_content=").concat(UTMpRef.getQueryParameter("utm_content"));
            } else {
                referrer_params = referrer_params.concat("&utm_content=").concat(UTMpRef.getQueryParameter("utm_content"));
            }
        }
        Log.d("ParamsUTM", referrer_params);

        // An empty result leaves the previously stored referrer_url in place.
        if (!referrer_params.equals("")) {
            Application.sharedPreferences.edit().putString("referrer_url", referrer_params).apply();
        }

        Log.d("ParamsUTM_SharedPref",Application.sharedPreferences.getString("referrer_url", ""));

    }

    /**
     * Collects gps_id and adid from preferences (empty string when missing),
     * Application.environment and, when Adjust has an attribution, its fields, and returns them as
     * a JSON object string. String.valueOf turns a null attribution field into the text "null",
     * and the HashMap gives no fixed key order in the output.
     */
    public static String buildAttributionJson() {
        AdjustAttribution adjustAttribution = Adjust.getAttribution();
        Log.d("AdjustAttribution", String.valueOf(adjustAttribution));

        // Create a map of attribution data.
        Map<String, String> attributionData = new HashMap<>();
        String gpsAdid = Application.sharedPreferences.getString("gps_id", "");
        String adid = Application.sharedPreferences.getString("adid", "");
        attributionData.put("gps_adid", gpsAdid);
        attributionData.put("adid", adid);
        attributionData.put("environment", Application.environment);
        if (adjustAttribution != null) {
            attributionData.put("tracker_token", String.valueOf(adjustAttribution.trackerName));
            attributionData.put("tracker_name", String.valueOf(adjustAttribution.trackerName));
            attributionData.put("network", String.valueOf(adjustAttribution.network));
            attributionData.put("adgroup", String.valueOf(adjustAttribution.adgroup));
            attributionData.put("creative", String.valueOf(adjustAttribution.creative));
            attributionData.put("click_label", String.valueOf(adjustAttribution.clickLabel));
            attributionData.put("cost_type", String.valueOf(adjustAttribution.costType));
            attributionData.put("cost_amount", String.valueOf(adjustAttribution.costAmount));
            attributionData.put("cost_currency", String.valueOf(adjustAttribution.costCurrency));
            attributionData.put("fb_install_referrer", String.valueOf(adjustAttribution.fbInstallReferrer));
        }

        Log.d("MAPPING_DATA", String.valueOf(attributionData));

        String payload = new JSONObject(attributionData).toString();

        // The URL-encoded copy is only logged; callers receive the unencoded JSON.
        String payload_encoded = null;
        try {
            payload_encoded = URLEncoder.encode(payload, Charsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("URLEncoder string", String.valueOf(payload_encoded));

        return payload;
    }

    /**
     * Returns JSON with "country" (ISO 3166 alpha-3) and "language" ("en" or "fr"). As a side
     * effect it overwrites countryISO, languageISO and languageCode, which onCreate also sets.
     */
    public static String buildDeviceDataJson(){

        countryISO = Locale.getDefault().getISO3Country();
        languageISO = Locale.getDefault().getISO3Language();

        Log.d("countryISO : ",countryISO);
        Log.d("languageISO : ",languageISO);

        // Resources.getSystem reads the system locale list rather than any locale override set for
        // this app.
        LocaleListCompat localeListCompat = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());

        // Scans the locales in preference order: the first English one gives en and the first
        // French one gives fr, and either stops the loop; a non-matching locale sets en and the
        // loop continues. So deu, fra yields fr, and deu, ita yields en. With an empty list,
        // languageCode is left as it was, which is null if it was never set.
        for (int i = 0; i < localeListCompat.size(); i++) {
            System.out.println(localeListCompat.get(i).getDisplayLanguage());
            if (localeListCompat.get(i).getISO3Language().equals("eng")) {
                languageISO = "en";
                languageCode = "en";
                break;
            } else if (localeListCompat.get(i).getISO3Language().equals("fra")) {
                languageISO = "fr";
                languageCode = "fr";
                break;
            } else {
                languageISO = "en";
                languageCode = "en";
            }
        }

        // Create a map of device data.
        Map<String, String> deviceData = new HashMap<>();
        deviceData.put("country", countryISO);
        deviceData.put("language", languageCode);

        System.out.println("Application Language is " + languageISO);


        AdjustAttribution adjustAttribution = Adjust.getAttribution();
        Log.d("AdjustAttribution", String.valueOf(adjustAttribution));
        Log.d("DEVICE_DATA", String.valueOf(deviceData));

        String payload = new JSONObject(deviceData).toString();

        String payload_encoded = null;
        try {
            payload_encoded = URLEncoder.encode(payload, Charsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return payload;

    }

    /**
     * Returns {width, height} of the full display from getRealSize, swapped when the configuration
     * is not portrait, so the array keeps portrait order: a phone reporting 2400 x 1080 in
     * landscape gives {1080, 2400}. A square or undefined orientation takes the swapping branch.
     */
    public static int[] getScreenSize(Context context) {

        int[] Screen = new int[2];

        int orientation = context.getResources().getConfiguration().orientation;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            Screen[0] = screenWidth;
            Screen[1] = screenHeight;
        } else {
            Screen[0] = screenHeight;
            Screen[1]= screenWidth;
        }

        return Screen;
    }

}
