/*
 * Sets up, for Robolectric tests, what the device around the app would provide: packages known to
 * the package manager, and the network state reported by ConnectivityManager. Every helper works
 * on the one application returned by app(), so anything a test installs or sets is what the code
 * under test sees afterwards. Call the helpers before the code under test runs its checks, then
 * use idle() to let work posted to the main looper run.
 */
package elvelio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The host's part in tests: installed packages such as Chrome, and the network. */
final class TestHost {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper's tasks that fall due within the next millis. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void installChrome(String versionName, boolean enabled) {
        install("com.android.chrome", versionName, enabled);
    }

    static void install(String packageName, String versionName, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        // Registers the package with Robolectric's package manager shadow so lookups by this name
        // find it; passing enabled as false gives an installed but disabled app.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A fresh instance has no capabilities, so calling with online false leaves the active
        // network without internet.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        // Sets the capabilities on the active network, the one the app checks.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }
}
