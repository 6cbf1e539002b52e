// Stand-in for a Firebase Messaging job: for 4, completes the source with the token, made at random once per process.
package oa;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;

public class a_2 implements Runnable {

    private static String token;

    private final TaskCompletionSource<String> source;
    private final int which;

    public a_2(FirebaseMessaging messaging, TaskCompletionSource<String> source, int which) {
        this.source = source;
        this.which = which;
    }

    @Override
    public void run() {
        if (which == 4) {
            if (token == null) {
                token = UUID.randomUUID().toString();
            }
            source.setResult(token);
        }
    }
}
