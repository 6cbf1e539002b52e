package ne;

import android.content.Intent;
import android.util.Log;

import d8.ReviewErrorInfo;

import elvelio.app.LauncherActivity;

import n8.OnCompleteListener;
import n8.ReviewTask;

/**
 * Listens for the answer to LauncherActivity's review request (kind 0): on success it launches
 * the review flow; on failure it logs the error's code. The app goes on either way.
 */
public final class ReviewCompleteListener implements OnCompleteListener<Intent> {
    private final LauncherActivity activity;
    private final int kind;

    public ReviewCompleteListener(LauncherActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onComplete(ReviewTask<Intent> task) {
        if (kind != 0) {
            return;
        }
        if (task.success) {
            activity.reviewManager.launchReviewFlow(activity, task.result);
        } else {
            Log.d("MainActivity", "In-app review request failed, code "
                    + ((ReviewErrorInfo) task.exception).errorCode);
        }
    }
}
