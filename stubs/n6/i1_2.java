// Stand-in for a measurement core job that logs an error.
package n6;

import android.util.Log;

public class i1_2 implements Runnable {

    private final String message;
    private final Object detail;

    public i1_2(q1_2 core, String message, Object detail) {
        this.message = message;
        this.detail = detail;
    }

    @Override
    public void run() {
        Log.e("FA", detail == null ? message : message + ": " + detail);
    }
}
