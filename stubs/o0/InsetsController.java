// Stand-in for the Android support library's insets controller, handed on to androidx.core.
package o0;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class InsetsController {

    public final Impl impl;

    InsetsController(WindowInsetsControllerCompat controller) {
        impl = new Impl(controller);
    }

    public static final class Impl {

        private final WindowInsetsControllerCompat controller;

        Impl(WindowInsetsControllerCompat controller) {
            this.controller = controller;
        }

        public void hideSystemBars() {
            controller.hide(WindowInsetsCompat.Type.systemBars());
        }

        /** The hidden system bars come back for a while on a swipe. */
        public void setImmersiveBehavior() {
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }
}
