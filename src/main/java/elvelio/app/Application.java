/*
 * Sets up process-wide state when the app starts: a static preferences handle and the environment
 * string from the manifest meta-data, both held in static fields that other classes and the tests
 * read. It registers a connectivity receiver for the life of the process. It gives WorkManager a
 * configuration that names the package as the default process.
 */
package elvelio.app;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import androidx.work.Configuration;

/**
 * The application: opens the app's preferences, reads the environment from the manifest and
 * listens for connectivity changes. It also gives WorkManager its configuration.
 */
public class Application extends android.app.Application implements Configuration.Provider {

    public static SharedPreferences sharedPreferences;
    public static String environment;

    @Override
    public void onCreate() {
        super.onCreate();
        // The preferences file is named by the fcm_token string resource, and the tests open the
        // same file through that resource. Renaming the resource points every reader at a
        // different, empty file.
        sharedPreferences = getSharedPreferences(getString(R.string.fcm_token), MODE_PRIVATE);
        try {
            environment = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("environment");
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException, environment stays null, so readers must allow for a null
            // value.
            e.printStackTrace();
        }
        // Registering at run time keeps CONNECTIVITY_ACTION arriving, which manifest-declared
        // receivers stop getting from API 24. The receiver is never unregistered.
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager builds its instance from this configuration; the default process name is the
        // package name, i.e. the app's main process.
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
