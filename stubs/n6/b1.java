// Stand-in for a measurement core job: for 1, turns analytics collection on or off.
package n6;

import android.util.Log;

public class b1 implements Runnable {

    private final q1_2 core;
    private final Boolean enabled;
    private final int which;

    public b1(q1_2 core, Boolean enabled, int which) {
        this.core = core;
        this.enabled = enabled;
        this.which = which;
    }

    @Override
    public void run() {
        if (which == 1) {
            core.collectionEnabled = enabled;
            Log.d("FA", "Analytics collection enabled: " + enabled);
        }
    }
}
