// Stand-in for Firebase's received message: the message's fields as a Bundle, its data payload
// and its notification payload.
package za;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class v {
    public final Bundle o;

    public v(Bundle o) {
        this.o = o;
    }

    /** The data payload: the fields other than from, collapse_key and the google. and gcm. keys. */
    public Map<String, String> F0() {
        Map<String, String> data = new HashMap<>();
        for (String key : o.keySet()) {
            if (!key.equals("from") && !key.equals("collapse_key")
                    && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                data.put(key, o.getString(key));
            }
        }
        return data;
    }

    /** The notification payload, or null when the message has none. */
    public Notification G0() {
        for (String key : o.keySet()) {
            if (key.startsWith("gcm.notification.")) {
                return new Notification(o);
            }
        }
        return null;
    }

    /** A notification payload: title, body and image URL. */
    public static class Notification {
        public final String a;
        public final String b;
        public final String c;

        Notification(Bundle o) {
            a = o.getString("gcm.notification.title");
            b = o.getString("gcm.notification.body");
            c = o.getString("gcm.notification.image");
        }
    }
}
