// Stand-in for an SDK initializer: init() and setup() each take effect once per process.
package f3;

import android.util.Log;

public final class AppInitializer {

    private static boolean initialized;
    private static boolean setUp;

    public static void init() {
        if (!initialized) {
            initialized = true;
            Log.d("AppInitializer", "init");
        }
    }

    public static void setup() {
        if (!setUp) {
            setUp = true;
            Log.d("AppInitializer", "setup");
        }
    }
}
