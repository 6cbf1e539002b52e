/*
 * Opens the app's web content in Chrome as a Trusted Web Activity, but first checks that Chrome is
 * installed, enabled and newer than major version 90, and that a network is up. onCreate sets up
 * the window, recreates the notification channel, and records the install date, version code and
 * launch count in Application.sharedPreferences. It then posts LaunchRunnable code 0, and
 * checkChromeAndLaunch either calls launchTwa or shows a fallback layout whose buttons use
 * ChromeButtonListener codes. getLaunchingUrl overrides the base class to build the opened URI;
 * for the app's own hosts it adds app, device, attribution and messaging data as query parameters.
 * The static launchCount, shared by all instances in the process, decides first-launch behaviour
 * in onCreate and checkChromeAndLaunch.
 */
package elvelio.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import c2.Logger;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.Util;

import d8.RequestReviewTask;
import d8.ReviewErrorInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import k8.PlayReviewManager;

import kotlin.text.Charsets;

import n8.TaskSource;
import n8.ReviewTask;

import ne.ChromeButtonListener;
import ne.LaunchRunnable;
import ne.ReviewCompleteListener;

import org.json.JSONObject;

import p.InAppReviewManager;

import q8.TwaLauncherBase;
import q8.TwaLauncher;

import f3.AppInitializer;
import config.ConfigManager;
import j9.Analytics;

public class LauncherActivity extends TwaLauncherBase {

    /**
     * Read but not written in this class: under 1 it sets a white background in onCreate, and at 0
     * it bumps the stored "LaunchApp" counter and schedules the extra 0.5s and 5s runnables.
     */
    public static int launchCount;
    /**
     * Filled from the manifest meta-data keys "mode" and "software_v" in getLaunchingUrl; stays
     * null when a key is absent.
     */
    public String mode;
    public String softwareVersion;

    /**
     * Read from meta-data "custom_var_start_url" in getLaunchingUrl, where it is only logged.
     */
    public String customStartUrl;

    /**
     * Milliseconds before LaunchRunnable code 0 runs; onCreate sets it to 0 on both branches
     * before posting, so the 2000 default is replaced before use.
     */
    public int splashDelay = 2000;

    // in-app review
    public InAppReviewManager reviewManager;

    @Override
    public final Uri getLaunchingUrl() {

        Log.d("TWALauncherActivity", "__________________________________________________________________GET LAUNCHING URL");

        ///// GET ATTRIBUTION DATA AS JSON STRING
        String adjustData = Loading.buildAttributionJson();

        ///// GET DEVICE DATA AS JSON STRING
        String deviceData = Loading.buildDeviceDataJson();

        ///// GET APP DATA AS JSON STRING
        ApplicationInfo app_data = null;
        try {
            // A NameNotFoundException for the app's own package is only printed, leaving mode and
            // softwareVersion as they were.
            app_data = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            mode = app_data.metaData.getString("mode");
            softwareVersion = app_data.metaData.getString("software_v");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        //APP_DATA
        Map<String, String> app = new HashMap<>();
        app.put("version",softwareVersion);
        app.put("mode",mode);
        app.put("language",Loading.languageISO);

        System.out.println("Application Language is "+Loading.languageISO);

        Log.d ("APP_DATA", String.valueOf(app));
        // The JSON keys come out in HashMap iteration order, not insertion order, so the order of
        // version, mode and language inside the "app" value is not fixed.
        JSONObject appJson = new JSONObject(app);
        String appData = appJson.toString();
        try {
            URLEncoder.encode(appData, Charsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ///// GET FIREBASE DATA
        String fcm_token = Application.sharedPreferences.getString("fcmTokenNew", "");

        //Firebase
        Map<String, String> firebase = new HashMap<>();
        firebase.put("fcm_token",fcm_token);

        Log.d ("FIREBASE_DATA", String.valueOf(firebase));

        JSONObject firebaseJson = new JSONObject(firebase);
        String firebaseData = firebaseJson.toString();
        try {
            URLEncoder.encode(firebaseData, Charsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ///// BUILD URL
        Uri baseurl = super.getLaunchingUrl();

        if (baseurl.getScheme().equals("launcher")){ // if launching from the app's own scheme
            baseurl = baseurl.buildUpon()
                    .scheme("https")
                    .build();
        }

        ///// URL DEBUGING
        if(getIntent().getExtras() != null)
        {
            Log.d ("MainActivity", "__________________________________________________________________get launching => get intent");

            // Access the extras from the intent
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key); // Handle different types of values accordingly

                Log.d ("MainActivity", "Key: " + key + " Value: " + value);

                // A "url" extra, for example from a notification, replaces the whole base URI. The
                // host check and query rewrite below then apply to that URI, and its UTM
                // parameters are handed to Loading.saveUtmParams.
                if (key.equals("url") ) {
                    if (value != null) {
                        Log.d ("MainActivity", "__________________________________________________________________OK THERE IS AN URL IN NOTIF");
                        baseurl = Uri.parse((String) value);
                        if (baseurl != null) {
                            Loading.saveUtmParams(baseurl);
                        }
                    }
                }
            }
        }

        ///// URL DEBUGGING
        String scheme = baseurl.getScheme();
        String host = baseurl.getHost();
        String path = baseurl.getPath();
        String query = baseurl.getQuery();

        Log.d("scheme",String.valueOf(scheme));
        Log.d("host",String.valueOf(host));
        Log.d("path",String.valueOf(path));

        // Check if there are query parameters before extracting them
        if (query != null) {
            Log.d("query", query);
        }

        Log.d("Origin", String.valueOf(baseurl));


        ///// GET URI PARAMS
        Set<String> parameters = baseurl.getQueryParameterNames();
        Log.d("URi params", String.valueOf(parameters));


        ///// GET METADATA
        try {
            // Meta-data is read again here to also pick up custom_var_start_url.
            app_data  = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            customStartUrl = app_data .metaData.getString("custom_var_start_url");
            mode = app_data.metaData.getString("mode");
            softwareVersion = app_data.metaData.getString("software_v");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        ///// BUILD URI
        // only the app's own hosts get the extra query parameters
        boolean isCustom;
        // A null host, as in a URI with no authority, also sets isCustom to true, so such a URI
        // passes through with its query untouched.
        if (host != null && (host.equals("launcher.example") || host.equals("preprod.launcher.example") || host.equals("dev.launcher.example") || host.equals("app.node.dev.launcher.example"))) {
            isCustom=false;
        } else {
            isCustom = true;
        }

        Log.d("HOST",String.valueOf(host));

        // Read from the preferences with a "" default and only logged; it is not added to the URI.
        String referrerParam = Application.sharedPreferences.getString("referrer_url", "");

        Log.d("baseurl ",String.valueOf(baseurl));
        Log.d("starturl", customStartUrl);
        Log.d("referrerParam ", referrerParam);

        Uri uri = baseurl;

        if (isCustom) {
            Log.d("MainActivity", "final URL-----------------------------------------------" + String.valueOf(uri) );
        } else {

            // Clearing the query first means the reserved names are replaced rather than
            // duplicated. A repeated key keeps only its first value, because getQueryParameter
            // returns the first match; for example a=1&a=2 becomes a=1.
            Uri.Builder eurlBuilder = uri.buildUpon().clearQuery();

            //append query params, excluding the ones added below
            for (String key : parameters) {
                Log.d(key, uri.getQueryParameter(key));

                // Only keep parameters that are not overridden by the app
                if (!key.equals("mode") && !key.equals("software_v") && !key.equals("device") && !key.equals("app") && !key.equals("client_id") && !key.equals("adjust") && !key.equals("firebase")) {
                    String value = uri.getQueryParameter(key);
                    eurlBuilder.appendQueryParameter(key, value);
                } else {
                    Log.d("param not added to uri:", key);
                }
            }

            //add custom params
            eurlBuilder.appendQueryParameter("mode", mode).appendQueryParameter("software_v", softwareVersion).build();

            //add client_id
            String clientId = Loading.clientId;
            // client_id is added only when Loading.clientId is non-null; with a null id the
            // parameter is left out entirely.
            if(clientId != null){
                eurlBuilder.appendQueryParameter("client_id", clientId).build();
            }

            //firebase info
            if(firebaseData != null ) {
                eurlBuilder.appendQueryParameter("firebase", firebaseData).build();
            }

            //app info
            if(appData != null){
                eurlBuilder.appendQueryParameter("app", appData).build();
            }

            //device info
            if(deviceData != null) {
                eurlBuilder.appendQueryParameter("device", deviceData).build();
            }

            //Adjust Data
            if(adjustData != null) {
                eurlBuilder.appendQueryParameter("adjust", adjustData).build();
            }

            //get new final Uri
            Uri finalUri = eurlBuilder.build();
            Log.d("MainActivity", "final URL-----------------------------------------------" + finalUri);

            // Parsing the built string gives a URI backed by the final encoded text, which is both
            // reported to Adjust and returned.
            uri = Uri.parse(finalUri.toString());

        }

        Log.d("MainActivity",String.valueOf(uri));
        // Reports the final URI to the Adjust SDK as an opened deep link before handing it to the
        // launcher.
        Adjust.appWillOpenUrl(uri, getApplicationContext());
        return uri;
    }


    /**
     * Logs "start_review", wraps a new PlayReviewManager in an InAppReviewManager stored in
     * reviewManager (replacing any earlier one), and gets a ReviewTask. Without a service the task
     * is failed at once with ReviewErrorInfo(-1, 1); with one, a RequestReviewTask is run on the
     * service and the TaskSource's task is used. Either path ends with
     * ReviewCompleteListener(this, 0) on the task, so results are handled in one place.
     */
    public final void requestInAppReview() {

        Analytics.getInstance().logEvent("start_review");

        Context context = getApplicationContext();

        // Falls back to the activity itself when no application context is attached yet.
        if (context == null) {
            context = this;
        }

        reviewManager = new InAppReviewManager(new PlayReviewManager(context));

        Log.d("MainActivity", "Requesting Review flow.");

        PlayReviewManager playReviewManager = reviewManager.manager;
        Logger logger = PlayReviewManager.logger;
        logger.debug("requestInAppReview (%s)", playReviewManager.packageName);

        ReviewTask reviewTask;
        if (playReviewManager.service == null) {
            // no usable Play Store: fail the task right away
            logger.error("Play Store app is either not installed or not the official version");
            ReviewErrorInfo error = new ReviewErrorInfo(-1, 1);
            reviewTask = new ReviewTask<>();
            reviewTask.setException(error);
        } else {
            TaskSource taskSource = new TaskSource();
            playReviewManager.service.execute(new RequestReviewTask(playReviewManager, taskSource, taskSource, 3), taskSource);
            reviewTask = taskSource.task;
        }

        reviewTask.addOnCompleteListener(new ReviewCompleteListener(this, 0));
    }



    /**
     * Sorts Chrome into four statuses from its package state, then acts on them. Status 1 with a
     * network calls launchTwa and posts LaunchRunnable code 1 after 2s; on the first launch
     * (launchCount 0) it also posts codes 2 and 3 at 0.5s and 5s. Statuses 0 and 2 show the
     * install layout, status 3 the enable layout, and no network shows the offline layout with
     * retry code 4.
     */
    public final void checkChromeAndLaunch() {
        // 0: not installed, 1: enabled and up to date, 2: enabled but outdated, 3: disabled
        int chromeStatus;
        try {
            // getApplicationInfo throws NameNotFoundException when Chrome is absent, which is what
            // yields status 0. In the out-of-date branch isChromeUpToDate is evaluated twice, and
            // each call logs its own analytics event.
            boolean enabled = getPackageManager().getApplicationInfo("com.android.chrome", 0).enabled;
            if (enabled && isChromeUpToDate()) {
                Analytics.getInstance().logEvent("check_is_chrome_is_enabled_and_up_to_date");
                Log.d("ChromeDetect", "Present, enabled and up to date");
                chromeStatus = 1;
            } else if (enabled && !isChromeUpToDate()) {
                Log.d("ChromeDetect", "Present enabled and out of date");
                chromeStatus = 2;
            } else {
                Log.d("ChromeDetect", "Present and disabled");
                chromeStatus = 3;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("ChromeDetect", "Not Present");
            Analytics.getInstance().logEvent("check_is_chrome_is_installed_and_its_not");
            chromeStatus = 0;
        }
        Log.d ("chromestatus", String.valueOf(chromeStatus));
        if (chromeStatus != 1) {
            Log.d("MainActivity", "checkChrome: "+chromeStatus);

            // Statuses 0 (missing) and 2 (outdated) share the install layout and its two buttons,
            // ChromeButtonListener codes 0 and 1.
            switch (chromeStatus) {
                case 0:
                case 2:
                    Toast.makeText(getApplicationContext(), "Le navigateur Google Chrome n'est pas installé ou pas à jour", Toast.LENGTH_LONG).show();
                    setContentView(R.layout.install_chrome);
                    Button retry_btn = findViewById(R.id.retry_btn);
                    retry_btn.setOnClickListener(new ChromeButtonListener(this, 0));
                    Button retry_start_btn = findViewById(R.id.retry_start);
                    retry_start_btn.setOnClickListener(new ChromeButtonListener(this,1));
                    break;

                // A disabled Chrome gets its own layout, with buttons bound to codes 2 and 3.
                case 3:
                    Toast.makeText(getApplicationContext(), "Le navigateur Google Chrome est désactivé", Toast.LENGTH_LONG).show();
                    setContentView(R.layout.enable_chrome);
                    Button active_btn = findViewById(R.id.active_btn);
                    active_btn.setOnClickListener(new ChromeButtonListener(this,2));
                    Button relaunch_btn = findViewById(R.id.relaunch);
                    relaunch_btn.setOnClickListener(new ChromeButtonListener(this,3));
                    break;
                case 1:
                    if (isNetworkAvailable()) {
                        checkChromeAndLaunch();
                    }
                    return;
                default:
                    throw new IllegalStateException("Unexpected value: " + chromeStatus);
            }
        } else {
            if (isNetworkAvailable()) {
                // On the first launch in the process, launchTwa runs and two extra delayed
                // runnables are queued; later launches call launchTwa alone.
                if (launchCount == 0){
                    Analytics.getInstance().logEvent("launchTwa()_will_be_executed");
                    launchTwa();
                    Log.d("App_Launch_Count_2", String.valueOf(Loading.launchApp));

                    // follow-up runs after 0.5s and 5s
                    new Handler().postDelayed(new LaunchRunnable(this, 2), 500);
                    new Handler().postDelayed(new LaunchRunnable(this, 3), 5000);
                    Log.d("tryLaunchTwa", "=====> StartTwa");

                } else {
                    Log.d("tryLaunchTwa", "=====> LaunchTwa");
                    launchTwa();
                }

                // Posted on both launchCount branches, so code 1 runs 2s after every successful
                // launch attempt.
                new Handler().postDelayed(new LaunchRunnable(this, 1), 2000); //set 2s

            } else {
                // With no network the activity stays in the app and shows the offline layout
                // instead of starting the TWA.
                setContentView(R.layout.activity_offline_first_twa);
                Analytics.getInstance().logEvent("no_connection");

                Button first_retry_btn = findViewById(R.id.retry_btn);
                first_retry_btn.setOnClickListener(new ChromeButtonListener(this,4));
            }
        }
    }

    /**
     * Theme, window flags and the splash layout are set before super.onCreate, since a theme must
     * be applied before the base class creates views. Initialisation, the notification channel,
     * install and version preferences, and the launch counter follow, and LaunchRunnable code 0 is
     * posted last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        ///////  SET UP THE WINDOW BARS FOR LAUNCHER
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        //get last notif state
        Boolean state = MyFirebaseMessagingService.notificationShown;

        // notificationShown is a Boolean that may be null, so the null check guards the unboxing.
        // It is reset to false below, so the transparent splash variant is used once per time the
        // flag is set.
        if (state != null && state) {

            setTheme(R.style.Theme_AppCompat_Transparent2);
            //change status bar IN SPLASH FOR FOREGROUND
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

            setContentView(R.layout.splash);

            Window window = getWindow();
            window.getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.white));

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Full screen plus hidden system bars that reappear briefly on swipe make the splash
            // cover the whole display.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            WindowInsetsControllerCompat insetsController = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
            if (insetsController != null) {
                insetsController.hide(WindowInsetsCompat.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }

            MyFirebaseMessagingService.notificationShown = false;

        }

        if (launchCount < 1) {
            //set background view
            getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }

        // Both branches set 0, so the launch runnable is queued with no delay and runs only after
        // onCreate returns to the looper.
        if (launchCount == 1){
            splashDelay = 0;
        }else {
            splashDelay = 0;
        }

        super.onCreate(savedInstanceState);

        AppInitializer.init();

        AppInitializer.setup();

        // Sets enabled on the shared ConfigManager instance, so every reader of getInstance sees
        // it.
        ConfigManager config = ConfigManager.getInstance();
        config.enabled = true;

        //// CREATE NOTIFICATION CHANNEL
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri notificationSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.flute);

            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);

            NotificationManager notificationManager =getSystemService(NotificationManager.class);

            if (notificationManager != null) {
                // Every existing channel is deleted, including one with the default id, before the
                // default channel is created again. The platform does not let an app change the
                // sound or importance of an existing channel, so recreating it is how
                // IMPORTANCE_HIGH and the flute sound take effect.
                List<NotificationChannel> existingChannels = notificationManager.getNotificationChannels();

                // Iterate through existing channels and delete them
                if (existingChannels != null) {
                    for (int i = 0; i < existingChannels.size(); i++) {
                        NotificationChannel existingChannel = existingChannels.get(i);
                        notificationManager.deleteNotificationChannel(existingChannel.getId());
                    }
                }
            }

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(notificationSound, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());

            notificationManager.createNotificationChannel(notificationChannel);
        }

        AppInitializer.init();
        Log.d("APPEL", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  ON CREATE >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");


        // store install date and preference version
        SharedPreferences.Editor editor = Application.sharedPreferences.edit();
        int versionCode;
        int versionPref;
        long firstInstallTime;
        String firstInstallDate;
        String prefName = "PREFERENCE_VERSION";

        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            versionPref = Application.sharedPreferences.getInt(prefName, 0);
            // firstInstallTime is epoch milliseconds; it is stored raw as "date_install_millis"
            // and as text formatted by the Adjust SDK's Util.dateFormatter.
            firstInstallTime = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
            firstInstallDate = Util.dateFormatter.format(firstInstallTime);

            //put string date and timestamp
            editor.putLong("date_install_millis",firstInstallTime).apply();
            editor.putString("date_install_string",firstInstallDate).apply();

            Log.d("DATE_INSTALL_TIME =", String.valueOf(firstInstallTime));
            Log.d("VERSION CODE =", String.valueOf(versionCode));
            Log.d("VERSION PREF =", String.valueOf(versionPref));


            //new version
            if (versionPref < versionCode) {
                Log.d("CLEAR PREF", "because there is an update (clear preferences is actually disabled)");

                //Save on preferences new version code
                Application.sharedPreferences.edit().putInt(prefName, versionCode).apply();
            }
        }catch (PackageManager.NameNotFoundException e) {
            Analytics.getInstance().logEvent("getPackageManager_exception");
            e.printStackTrace();
        }

        //////////////////////LAUNCH APP COUNT
        //get the launch count for the first time
        if (launchCount == 0) {
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // re-read already sees the increment. For example, stored 4 is written as 5 and
            // Loading.launchApp becomes 5.
            Loading.launchApp = Application.sharedPreferences.getInt("LaunchApp", 0);
            editor.putInt("LaunchApp", Loading.launchApp + 1);
            editor.apply();  //asynchronous
            Loading.launchApp = Application.sharedPreferences.getInt("LaunchApp", 0);
            Log.d("App Launch Count", String.valueOf(Loading.launchApp));
        }
        ////////////////////////////////////

        // log all stored preferences
        Map<String, ?> keys = Application.sharedPreferences.getAll();

        for(Map.Entry<String, ?> entry : keys.entrySet()) {
            Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
        }

        Log.d("APP START", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  APP START FOR  >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + String.valueOf(Loading.launchApp) + " TIME");

        //////////////////////DELAY BEFORE LAUNCHING
        // delay the launch without blocking the thread
        new Handler().postDelayed(new LaunchRunnable(this, 0), splashDelay);
        ////////////////////////////////////
    }


    /**
     * Ties the TWA to com.android.chrome, the same package that checkChromeAndLaunch and
     * isChromeUpToDate inspect.
     */
    @Override
    public final TwaLauncher createChromeLauncher() {
        return new TwaLauncher(this, "com.android.chrome");
    }

    /**
     * Parses the major version from versionName up to its first dot and requires it to be strictly
     * above 90. For example, "120.0.6099.230" gives 120 and returns true, while "90.0.4430.91"
     * gives 90 and returns false. A missing Chrome returns false; each path logs an analytics
     * event.
     */
    public final boolean isChromeUpToDate() {
        PackageInfo packageInfo = null;
        boolean isOK = false;

        try {
            packageInfo = getPackageManager().getPackageInfo("com.android.chrome", 0);
        } catch (PackageManager.NameNotFoundException e) {
             Analytics.getInstance().logEvent("check_is_chrome_is_installed_and_is_not");
            return false;
        }

        if (packageInfo != null) {
            Analytics.getInstance().logEvent("check_is_chrome_is_installed_and_is_true");
            int firstDotIndex = packageInfo.versionName.indexOf(".");
            int chromeCurrentVersion = Integer.parseInt(packageInfo.versionName.substring(0, firstDotIndex));
            int chromeLastVersion = 90;

            if (chromeCurrentVersion > chromeLastVersion ) {
                isOK = true;
            } else {
                isOK = false;
            }
        }
        return isOK;
    }

    /**
     * Returns false when there is no ConnectivityManager. On API 29 and up it checks whether the
     * active network declares internet capability; below that, any network reporting isConnected
     * is enough.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // With no active network, getNetworkCapabilities receives null and returns null, which
            // leads to false.
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (networkCapabilities == null) {
                return false;
            }
            return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            Network[] allNetwork = connectivityManager.getAllNetworks();
            for (Network network : allNetwork) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                }
            }
        }

        return false;
    }


    @Override
    public final void onDestroy() {
        Log.d("MainActivity", "ON DESTROY");
        super.onDestroy();
    }

    /**
     * Only delegates to the base class; setIntent is not called, so getIntent, which
     * getLaunchingUrl reads for the "url" extra, still returns the intent that created the
     * activity.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
