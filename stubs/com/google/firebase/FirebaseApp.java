// Stand-in for the Firebase app: the default app, one per process.
package com.google.firebase;

public final class FirebaseApp {

    private static final FirebaseApp DEFAULT = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return DEFAULT;
    }
}
