// Stand-in for the analytics SDK: one instance whose logEvent logs the event.
package j9;

import android.util.Log;

public final class Analytics {

    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String name) {
        Log.d("Analytics", "event: " + name);
    }
}
