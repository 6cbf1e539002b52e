// Stand-in for Firebase Messaging: one instance, its instance-id source (none here) and its executor.
package com.google.firebase.messaging;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import y8.f_2;

public final class FirebaseMessaging {

    private static FirebaseMessaging instance;

    public da.a_2 b;
    public final Executor h = Executors.newSingleThreadExecutor();

    public static FirebaseMessaging getInstance(f_2 app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }
}
