/*
 * Checks MyFirebaseMessagingService with Robolectric. A message with notification fields shows one
 * notification and queues MyWorker, a data-only message queues the worker alone, an unreadable
 * image is left off, and a new token is stored and then relaunches the app. Messages are built as
 * raw messaging-event intents and passed straight to the service's startCommand.
 */
package elvelio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push messages, the worker they queue and a new push token. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    @After
    public void resetWorkManager() throws Exception {
        // WorkManagerImpl keeps its instance in these static fields. Clearing them by reflection
        // makes the next getInstance build a fresh one, so work queued in one test does not show
        // in the next.
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void deliver(Intent intent) {
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static Intent message(String... fields) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234");
        // Fields are name, value pairs: message("url", u) puts one extra. An odd argument count
        // makes fields[i + 1] throw.
        for (int i = 0; i < fields.length; i += 2) {
            intent.putExtra(fields[i], fields[i + 1]);
        }
        return intent;
    }

    private static List<Notification> notifications() {
        return shadowOf(TestHost.app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Idles the main looper until MyWorker's runs are finished (bounded). */
    private static List<WorkInfo> workerRuns() throws Exception {
        List<WorkInfo> runs = null;
        // Bounded to 250 rounds of 20 ms (about 5 s). If the run never finishes, the last list
        // seen is returned, so callers assert the state themselves.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            runs = WorkManager.getInstance(TestHost.app()).getWorkInfosByTag(MyWorker.class.getName()).get();
            // Only the first WorkInfo is checked, since each test expects exactly one run.
            if (!runs.isEmpty() && runs.get(0).getState().isFinished()) {
                break;
            }
            Thread.sleep(20);
        }
        return runs;
    }

    @Test
    public void messageShowsNotificationAndRunsWorker() throws Exception {
        // An 8×8 PNG written to a temp file gives the service a readable image URI for the large
        // icon.
        File image = File.createTempFile("promo", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set to false rather than null, so the later assertTrue shows the service changed it.
        MyFirebaseMessagingService.notificationShown = false;

        // The gcm.notification extras form the notification payload; the url extra is carried into
        // the notification's tap intent.
        deliver(message("gcm.notification.title", "Promo", "gcm.notification.body", "Nouveau",
                "gcm.notification.image", image.toURI().toString(), "url", "https://launcher.example/promo"));

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        Context app = TestHost.app();
        assertEquals(app.getString(R.string.default_notification_channel_id), n.getChannelId());
        assertEquals("Promo", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Nouveau", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.getLargeIcon());
        // On API 26+ the channel carries the sound.
        assertEquals(Uri.parse("android.resource://elvelio.app/" + R.raw.flute),
                app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()).getSound());
        // Auto-cancel removes the notification once it is tapped.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The saved content intent targets LauncherActivity and carries the message's url as its
        // url extra.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://launcher.example/promo", open.getStringExtra("url"));
        assertTrue(MyFirebaseMessagingService.notificationShown);

        List<WorkInfo> runs = workerRuns();
        assertEquals(1, runs.size());
        assertEquals(WorkInfo.State.SUCCEEDED, runs.get(0).getState());
    }

    @Test
    public void dataOnlyMessageRunsWorkerWithoutNotification() throws Exception {
        // Without notification fields, nothing is posted, yet the worker still runs once.
        deliver(message("url", "https://launcher.example/promo"));

        assertTrue(notifications().isEmpty());
        List<WorkInfo> runs = workerRuns();
        assertEquals(1, runs.size());
        assertEquals(WorkInfo.State.SUCCEEDED, runs.get(0).getState());
    }

    @Test
    public void unreadableImageLeavesItOut() {
        // The image file does not exist; the notification is still posted, with a null large icon.
        deliver(message("gcm.notification.title", "Promo", "gcm.notification.image", "file:///no/such/image.png"));

        assertEquals(1, notifications().size());
        assertNull(notifications().get(0).getLargeIcon());
    }

    @Test
    public void newTokenIsStoredAndAppRelaunched() {
        // A NEW_TOKEN intent with a token extra delivers a refreshed push token to the service.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-1"));

        Context app = TestHost.app();
        // Stored under fcmTokenNew, the key the launcher reads for its firebase parameter.
        assertEquals("tok-1", app.getSharedPreferences(app.getString(R.string.fcm_token), Context.MODE_PRIVATE)
                .getString("fcmTokenNew", null));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("elvelio.app");
        // After storing the token, the service starts the package's launch activity.
        assertEquals(launch.getComponent(), shadowOf(TestHost.app()).getNextStartedActivity().getComponent());
    }
}
