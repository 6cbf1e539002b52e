// Stand-in for the notification builder under its short names, handing on to androidx.core's
// NotificationCompat.Builder. The caller sets the small icon on s and the content intent in g.
package d0;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

public class m_2 {
    public final Notification s = new Notification();
    public PendingIntent g;
    private final NotificationCompat.Builder builder;

    public m_2(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
    }

    public void e(CharSequence title) {
        builder.setContentTitle(title);
    }

    public void d(CharSequence text) {
        builder.setContentText(text);
    }

    public void c(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
    }

    public void g(Uri sound) {
        builder.setSound(sound);
    }

    public void f(Bitmap largeIcon) {
        builder.setLargeIcon(largeIcon);
    }

    public Notification a() {
        return builder.setSmallIcon(s.icon).setContentIntent(g).build();
    }
}
