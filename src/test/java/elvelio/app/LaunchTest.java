/*
 * Drives the splash (Loading) and LauncherActivity through Robolectric to check the launch path.
 * It covers the incoming URL and referrer handed on after the splash delay, the URL given to
 * Chrome with the app's query data, the Chrome and offline screens, a queued external URL, and the
 * launch counters. TestHost controls virtual time, the installed Chrome version and the network
 * state.
 */
package elvelio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void resetStatics() {
        // These statics outlive single activities within the JVM; without the reset, a pending URL
        // or counted launch from one test would change the next test's results.
        LauncherActivity.launchCount = 0;
        Loading.launcherIntent = null;
        Loading.externalUrlPending = false;
        Loading.clientId = null;
        MyFirebaseMessagingService.notificationShown = null;
    }

    /**
     * Each call consumes the oldest recorded activity start, so successive calls return the starts
     * in the order they happened.
     */
    private static Intent nextStarted() {
        return shadowOf(TestHost.app()).getNextStartedActivity();
    }

    private static LauncherActivity launcher(String url) {
        Intent intent = new Intent(TestHost.app(), LauncherActivity.class);
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        // After setup brings the activity to resumed, idle(0) runs only the tasks already due
        // without advancing time, so delayed steps stay pending.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        TestHost.idle(0);
        return activity;
    }

    /**
     * Only usable when Chrome is installed and the network is online; otherwise the launcher shows
     * a screen, starts nothing, and chrome is null.
     */
    private static Uri chromeUrl(String url) {
        launcher(url);
        Intent chrome = nextStarted();
        assertEquals("com.android.chrome", chrome.getPackage());
        assertEquals(Intent.ACTION_VIEW, chrome.getAction());
        return chrome.getData();
    }

    @Test
    public void splashHandsTheIncomingUrlToTheLauncher() {
        Intent intent = new Intent(Intent.ACTION_MAIN, Uri.parse("https://launcher.example/page?utm_source=news&utm_campaign=winter"));
        Loading loading = Robolectric.buildActivity(Loading.class, intent).setup().get();
        // The referrer stored is the raw query string of the incoming URL, written before any
        // delay.
        assertEquals("utm_source=news&utm_campaign=winter", Application.sharedPreferences.getString("referrer_url", ""));
        // The handoff happens at exactly 1000 ms: nothing is started at 900 ms, and the launcher
        // intent appears after the remaining 100 ms.
        TestHost.idle(900);
        assertNull(nextStarted());
        TestHost.idle(100);
        Intent next = nextStarted();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/page", next.getData().getPath());
        assertEquals("winter", next.getData().getQueryParameter("utm_campaign"));
        // The forwarded URL keeps the original path and query and gains a launchtime parameter.
        assertNotNull(next.getData().getQueryParameter("launchtime"));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void externalUrlOpensAfterTheFirstLaunch() {
        // A url extra, rather than intent data, is treated as an external URL: the launcher starts
        // with no data and the URL waits in Loading with the pending flag set.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("url", "https://another.example/news");
        Robolectric.buildActivity(Loading.class, intent).setup();
        TestHost.idle(1000);
        Intent next = nextStarted();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getData());
        assertTrue(Loading.externalUrlPending);

        TestHost.installChrome("120.0.6099.43", true);
        TestHost.setOnline(true);
        launcher(null);
        // With no data, the launcher opens its default page in Chrome. Only the part before the
        // query is compared, because the query carries app data.
        assertEquals("https://launcher.example/", nextStarted().getData().toString().split("\\?")[0]);
        // The queued URL opens 500 ms later, and the pending flag is cleared afterwards.
        TestHost.idle(500);
        Intent external = nextStarted();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("another.example", external.getData().getHost());
        assertFalse(Loading.externalUrlPending);
    }

    @Test
    public void chromeGetsTheUrlWithTheAppData() {
        TestHost.installChrome("120.0.6099.43", true);
        TestHost.setOnline(true);
        Application.sharedPreferences.edit().putString("fcmTokenNew", "push-token").apply();
        // Existing mode and firebase values are replaced rather than duplicated. The result holds
        // one of each: mode=twa, and a firebase value containing the stored fcmTokenNew, while
        // other parameters such as x=1 pass through.
        Uri url = chromeUrl("https://launcher.example/page?x=1&mode=old&firebase=old");
        assertEquals("/page", url.getPath());
        assertEquals("1", url.getQueryParameter("x"));
        assertEquals("twa", url.getQueryParameter("mode"));
        assertEquals(1, url.getQueryParameters("mode").size());
        assertEquals(1, url.getQueryParameters("firebase").size());
        assertTrue(url.getQueryParameter("firebase").contains("push-token"));
        assertEquals("1.0.0", url.getQueryParameter("software_v"));
        // app, device and adjust carry JSON objects, so only the opening brace is checked.
        for (String name : new String[] {"app", "device", "adjust"}) {
            assertTrue(name, url.getQueryParameter(name).startsWith("{"));
        }
        // There is no client_id here, because Loading has not obtained one; the next test fills
        // it.
        assertNull(url.getQueryParameter("client_id"));

        // A URL on another host passes unchanged. The launcher's own scheme is rewritten to https
        // and gets the same app data.
        Uri other = chromeUrl("https://another.example/p?mode=x");
        assertEquals("https://another.example/p?mode=x", other.toString());
        Uri own = chromeUrl("launcher://launcher.example/home");
        assertEquals("https", own.getScheme());
        assertEquals("twa", own.getQueryParameter("mode"));
    }

    @Test
    public void secondStartAddsTheAppInstanceIdAsClientId() throws InterruptedException {
        // LoadingLaunchApp=1 marks a start after the first, which makes Loading fetch the client
        // id asynchronously.
        Application.sharedPreferences.edit().putInt("LoadingLaunchApp", 1).apply();
        Robolectric.buildActivity(Loading.class, new Intent(Intent.ACTION_MAIN)).setup();
        // The id arrives off the main thread, so the loop polls up to 500 times at 10 ms (about 5
        // s) and idles the looper to run posted callbacks.
        for (int i = 0; i < 500 && Loading.clientId == null; i++) {
            Thread.sleep(10);
            TestHost.idle(0);
        }
        assertNotNull(Loading.clientId);
        TestHost.installChrome("120.0.6099.43", true);
        TestHost.setOnline(true);
        assertEquals(Loading.clientId, chromeUrl("https://launcher.example/").getQueryParameter("client_id"));
    }

    @Test
    public void chromeScreensLeadBackToTheLaunch() {
        LauncherActivity activity = launcher("https://launcher.example/");
        activity.findViewById(R.id.retry_btn).performClick();
        // With Chrome missing, retry_btn opens its store page. After version 90 is installed,
        // retry_start repeats the check but still starts nothing.
        assertEquals("market://details?id=com.android.chrome", nextStarted().getData().toString());
        TestHost.installChrome("90.0.1", true);
        activity.findViewById(R.id.retry_start).performClick();
        assertNull(nextStarted());

        // A current version installed with false leads to the screen whose active_btn opens
        // Chrome's app settings.
        TestHost.installChrome("120.0.6099.43", false);
        activity = launcher("https://launcher.example/");
        activity.findViewById(R.id.active_btn).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.android.chrome", settings.getData().toString());
        TestHost.installChrome("120.0.6099.43", true);
        activity.findViewById(R.id.relaunch).performClick();
        // While offline, relaunching starts nothing and shows retry_btn; once online, the same
        // button starts Chrome.
        assertNull(nextStarted());
        assertNotNull(activity.findViewById(R.id.retry_btn));
        TestHost.setOnline(true);
        activity.findViewById(R.id.retry_btn).performClick();
        assertEquals("com.android.chrome", nextStarted().getPackage());
    }

    @Test
    public void launchesAreCounted() {
        TestHost.installChrome("120.0.6099.43", true);
        TestHost.setOnline(true);
        launcher(null);
        // LaunchApp in preferences and Loading.launchApp reach 1 at once, but
        // LauncherActivity.launchCount rises only through a delayed step within 2000 ms.
        assertEquals(1, Application.sharedPreferences.getInt("LaunchApp", 0));
        assertEquals(1, Loading.launchApp);
        assertEquals(0, LauncherActivity.launchCount);
        TestHost.idle(2000);
        assertEquals(1, LauncherActivity.launchCount);
        launcher(null);
        // A second launcher start leaves the stored LaunchApp at 1.
        assertEquals(1, Application.sharedPreferences.getInt("LaunchApp", 0));
    }
}
