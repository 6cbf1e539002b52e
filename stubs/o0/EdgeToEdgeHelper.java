// Stand-in for the Android support library's edge-to-edge helper, handed on to androidx.core.
package o0;

import android.view.Window;

import androidx.core.view.WindowCompat;

public final class EdgeToEdgeHelper {

    /** Lays the window out edge to edge, behind the system bars. */
    public static void apply(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }
}
