// Stand-in for Firebase Analytics: one per process, with its measurement core, executor and the app's context.
package com.google.firebase.analytics;

import android.content.Context;

import n6.q1_2;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public final q1_2 a = new q1_2();
    public b9.a_2 b;
    public final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }
}
