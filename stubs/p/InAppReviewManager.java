// Stand-in for the Play review library's public review manager, around the PlayReviewManager.
package p;

import android.app.Activity;
import android.content.Intent;

import k8.PlayReviewManager;

public class InAppReviewManager {
    public final PlayReviewManager manager;

    public InAppReviewManager(PlayReviewManager manager) {
        this.manager = manager;
    }

    /** Launches the review flow: opens the store page that the review info names. */
    public void launchReviewFlow(Activity activity, Intent reviewInfo) {
        activity.startActivity(reviewInfo);
    }
}
