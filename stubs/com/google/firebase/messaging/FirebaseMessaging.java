// Stand-in for Firebase Messaging: one instance, its instance-id source (none here) and its executor.
package com.google.firebase.messaging;

import com.google.firebase.FirebaseApp;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseMessaging {

    private static FirebaseMessaging instance;

    public da.a_2 b;
    public final Executor h = Executors.newSingleThreadExecutor();

    public static FirebaseMessaging getInstance(FirebaseApp app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }
}
