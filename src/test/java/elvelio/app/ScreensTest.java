/*
 * Checks the small screens and the network receiver with Robolectric: the splash's title and
 * four-second close, the sign-in button's intent, and the notification permission prompt. It also
 * checks how NetworkReceiver's static wifi and mobile flags follow connectivity broadcasts, and
 * the warning toast after two seconds offline in the foreground. Network changes are made by
 * setting the shadow ConnectivityManager's active network and broadcasting CONNECTIVITY_ACTION.
 */
package elvelio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);

    @Test
    public void splashShowsThenClosesAfterFourSeconds() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).create().get();
        TextView title = (TextView) ((ViewGroup) shadowOf(a).getContentView()).getChildAt(0);
        assertEquals("Elvelio", title.getText().toString());
        // The splash finishes at exactly 4000 ms: not at 3999, but after one more millisecond,
        // using the alpha enter animation.
        TestHost.idle(3999);
        assertFalse(a.isFinishing());
        TestHost.idle(1);
        assertTrue(a.isFinishing());
        assertEquals(R.anim.alpha, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void signInClickStartsSignInForResult() {
        SignIn a = Robolectric.buildActivity(SignIn.class).setup().get();
        Button button = a.findViewById(R.id.sign_in_button);
        assertTrue(button.isShown());
        button.performClick();
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.intent.getAction());
        assertEquals("com.google.android.gms", started.intent.getPackage());
        // ActivityClickListener passes SignIn.RC_SIGN_IN, which this assertion shows to be 0.
        assertEquals(0, started.requestCode);
    }

    @Test
    public void notifPermissionAsksThenClosesOnAnswer() {
        NotifPermission a = Robolectric.buildActivity(NotifPermission.class).setup().get();
        a.findViewById(R.id.continuer_btn_notif_permission).performClick();
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked);
        assertFalse(a.isFinishing());
        // Any answer, even a denial, closes the screen; the result is passed by hand because no
        // system dialog answers under Robolectric.
        a.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(a.isFinishing());
    }

    private void network(Integer type) {
        // null clears the active network; otherwise a connected NetworkInfo of the given type
        // becomes active.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The Application registered the receiver at run time, so this broadcast reaches it, and
        // idle(0) runs its onReceive.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestHost.idle(0);
    }

    @Test
    public void receiverTracksWifiAndMobile() {
        // The flags start opposite to the expected result, so each assertion shows the receiver
        // wrote them.
        NetworkReceiver.wifiConnected = false;
        NetworkReceiver.mobileConnected = true;
        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(NetworkReceiver.wifiConnected);
        assertFalse(NetworkReceiver.mobileConnected);
        network(ConnectivityManager.TYPE_MOBILE);
        assertFalse(NetworkReceiver.wifiConnected);
        assertTrue(NetworkReceiver.mobileConnected);
    }

    private void inForeground() {
        // The warning depends on the app being in the foreground, so the package's process is
        // listed with foreground importance.
        RunningAppProcessInfo p = new RunningAppProcessInfo();
        p.processName = "elvelio.app";
        p.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(p));
    }

    @Test
    public void receiverWarnsWhenStillOfflineInForeground() {
        inForeground();
        NetworkReceiver.wifiConnected = true;
        NetworkReceiver.mobileConnected = true;
        network(null);
        assertFalse(NetworkReceiver.wifiConnected || NetworkReceiver.mobileConnected);
        // The toast comes 2000 ms after the network is lost: none at 1999 ms, then present one
        // millisecond later.
        TestHost.idle(1999);
        assertNull(ShadowToast.getTextOfLatestToast());
        TestHost.idle(1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Vous n'êtes pas connecté à Internet"));
    }

    @Test
    public void receiverStaysQuietWhenNetworkComesBack() {
        inForeground();
        network(null);
        network(ConnectivityManager.TYPE_WIFI);
        // Reconnecting within the two seconds suppresses the warning, even after the full delay.
        TestHost.idle(2000);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
