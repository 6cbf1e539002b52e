// Stand-in for the Play review library's request: asks the store for a review of the app and
// completes the source with the review info, the intent that opens the app's page in the store.
package d8;

import android.content.Intent;
import android.net.Uri;

import k8.PlayReviewManager;

import n8.TaskSource;

public class RequestReviewTask implements Runnable {
    private final PlayReviewManager manager;
    private final TaskSource<Intent> source;

    public RequestReviewTask(PlayReviewManager manager, TaskSource<?> connectionSource,
                             TaskSource<Intent> source, int requestType) {
        this.manager = manager;
        this.source = source;
    }

    @Override
    public void run() {
        source.setResult(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + manager.packageName))
                .setPackage(PlayReviewManager.STORE_PACKAGE));
    }
}
