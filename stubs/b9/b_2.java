// Stand-in for Firebase Analytics' app instance id lookup: made at random once, then kept in the app's preferences.
package b9;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.UUID;
import java.util.concurrent.Callable;

public class b_2 implements Callable<String> {

    private final FirebaseAnalytics analytics;

    public b_2(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public String call() {
        SharedPreferences prefs = analytics.context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
        String id = prefs.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("app_instance_id", id).apply();
        }
        return id;
    }
}
