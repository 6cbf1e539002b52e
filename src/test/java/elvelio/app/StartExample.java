package elvelio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part (Chrome installed, a network up), starts the manifest's launcher
 * activity with an optional URL (-Dstart.url) and prints each activity and intent the app starts.
 * Left out of the default test run; the README shows how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestHost.installChrome(System.getProperty("chrome.version", "120.0.6099.43"), true);
        TestHost.setOnline(true);
        Intent intent = TestHost.app().getPackageManager().getLaunchIntentForPackage("elvelio.app");
        String url = System.getProperty("start.url", "");
        if (!url.isEmpty()) {
            intent.setData(Uri.parse(url));
        }
        java.util.ArrayDeque<Intent> started = new java.util.ArrayDeque<>();
        started.add(intent);
        while (!started.isEmpty()) {
            Intent next = started.poll();
            print(next);
            ComponentName component = next.getComponent();
            if (component != null && component.getPackageName().equals("elvelio.app")) {
                System.out.println("activity: " + component.getClassName());
                Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), next).setup();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                for (Intent i; (i = shadowOf(TestHost.app()).getNextStartedActivity()) != null; ) {
                    started.add(i);
                }
            }
        }
    }

    private static void print(Intent intent) {
        System.out.println("intent: component=" + intent.getComponent() + " package=" + intent.getPackage()
                + " action=" + intent.getAction() + " data=" + intent.getData());
    }
}
