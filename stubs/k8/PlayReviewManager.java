// Stand-in for the Play review library's review manager: it knows the app's package and, when the
// Play Store is installed, holds the connection to it.
package k8;

import android.content.Context;
import android.content.pm.PackageManager;

import c2.Logger;

import n8.TaskSource;

public class PlayReviewManager {
    public static final String STORE_PACKAGE = "com.android.vending";
    public static final Logger logger = new Logger("ReviewService");
    public final String packageName;
    /** The store connection, or null when the Play Store is not installed. */
    public final StoreConnection service;

    public PlayReviewManager(Context context) {
        packageName = context.getPackageName();
        StoreConnection connection;
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            connection = new StoreConnection();
        } catch (PackageManager.NameNotFoundException e) {
            connection = null;
        }
        service = connection;
    }

    /** The connection to the Play Store: it runs requests off the main thread. */
    public static class StoreConnection {
        public void execute(Runnable task, TaskSource<?> source) {
            new Thread(task).start();
        }
    }
}
