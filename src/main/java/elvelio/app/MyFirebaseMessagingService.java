/*
 * Handles push messages and token refreshes from Firebase Cloud Messaging. A message with a
 * notification payload is shown as a notification whose tap opens LauncherActivity, carrying the
 * data "url" as an extra when present. The channel is rebuilt on every such message, and the
 * notification always uses id 0, so a new one replaces the last. Any message with a data payload
 * also enqueues one MyWorker run. A refreshed token is stored in preferences, and then the app's
 * launch activity is started again.
 */
package elvelio.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Set to true after each received message, whether or not a notification was posted; it is
     * null until the first message and never reset here.
     */
    public static Boolean notificationShown;

    @Override
    public final void onMessageReceived(RemoteMessage message) {

        Log.d(TAG,"FCMTEST");
        Log.d(TAG, "From: " + message.getFrom());
        Intent intent = new Intent(this, LauncherActivity.class);
        String url = message.getData().get("url");

        if (message.getNotification() != null) {
            String msg = message.getNotification().getTitle();
            if (url != null) {
                intent.putExtra("url",message.getData().get("url"));
            }
            // Request code 0 and FLAG_UPDATE_CURRENT make every notification share one
            // PendingIntent whose extras are replaced by the latest message's. FLAG_IMMUTABLE
            // supplies the mutability flag that API 31 and later require.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Points at the raw flute resource, which is used both by the builder and by the
            // channel on API 26 and later.
            Uri defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.flute);
            String channelId =  getString(R.string.default_notification_channel_id);
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId);

            notificationBuilder.setSmallIcon(R.drawable.ic_elvelio_notification);
            notificationBuilder.setContentTitle(msg);
            notificationBuilder.setContentText(message.getNotification().getBody());
            notificationBuilder.setAutoCancel(true);

            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);

            // The image is downloaded synchronously on the handling thread. An IOException is
            // printed, and the notification is still posted, just without a large icon.
            try {
                Uri myUri = message.getNotification().getImageUrl();
                if (myUri != null) {
                    URL url1  = new URL(myUri.toString());
                    try (InputStream imageStream = url1.openConnection().getInputStream()) {
                        Bitmap bmp = BitmapFactory.decodeStream(imageStream);
                        notificationBuilder.setLargeIcon(bmp);
                    }
                }

            }catch (IOException e) {
                System.out.println(e);
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since Android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // If an existing notification channel has the same channel ID, the existing notification channel
                // remains unchanged and the new notification channel is ignored.

                if(notificationManager != null){
                    // Every existing channel is deleted, including one with channelId, so the
                    // createNotificationChannel call below applies the current sound and
                    // importance instead of being ignored.
                    List<NotificationChannel> channelList = notificationManager.getNotificationChannels();
                    if(channelList != null){
                        for(int i=0;channelList !=null && i< channelList.size();i++) {
                            NotificationChannel channel_old = channelList.get(i);
                            notificationManager.deleteNotificationChannel(channel_old.getId());
                        }
                    }
                }

                NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_HIGH);

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                channel.setSound(defaultSoundUri, audioAttributes);

                notificationManager.createNotificationChannel(channel);
            }

            // The fixed id 0 replaces any notification this app posted earlier under the same id.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

        }

        notificationShown = true;

        if (message.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + message.getData());
            // Enqueue a one-time work request using WorkManager
            OneTimeWorkRequest uploadWorkRequest =
                    new OneTimeWorkRequest.Builder(MyWorker.class)
                            .build();
            // One request is enqueued per data message; MyWorker only logs and succeeds.
            WorkManager.getInstance(getApplicationContext()).beginWith(Collections.singletonList(uploadWorkRequest)).enqueue();
        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + message.getNotification().getBody());
        }

    }

    /**
     * Called when a new token is received: stores it and relaunches the app.
     */
    @Override
    public final void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        try {
            // The token is saved under fcmTokenNew, in the preference file named by the fcm_token
            // string resource, before the relaunch, so it is kept even if the relaunch fails.
            SharedPreferences sP = this.getSharedPreferences(
                    this.getString(R.string.fcm_token), Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sP.edit();
            ed.putString("fcmTokenNew", token);
            ed.apply();

            // Relaunch the app
            Intent mStartActivity = getBaseContext().getPackageManager().
                    getLaunchIntentForPackage(getBaseContext().getPackageName());
            // getLaunchIntentForPackage can return null, which throws here and falls into the
            // catch. The intent it returns already carries FLAG_ACTIVITY_NEW_TASK, which is needed
            // to start an activity from a service, and CLEAR_TASK then clears the existing task.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(mStartActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
