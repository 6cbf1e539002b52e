/*
 * Runs one of LauncherActivity's posted steps, chosen by the int given at construction: retry the
 * launch, bump the static launch counter, open a queued external URL, or ask for an in-app review.
 * The steps share state only through statics on LauncherActivity and Loading. Codes outside 0 to 3
 * match no case and do nothing.
 */
package ne;

import android.content.Intent;
import android.util.Log;

import elvelio.app.LauncherActivity;
import elvelio.app.Loading;

/**
 * LauncherActivity's delayed steps. 0: check Chrome and launch; 1: count the launch; 2: open a
 * pending external URL; 3: ask for an in-app review.
 */
public final class LaunchRunnable implements Runnable {

    private final LauncherActivity activity;
    private final int step;

    public LaunchRunnable(LauncherActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        switch (step) {
            case 0:
                activity.checkChromeAndLaunch();
                break;
            case 1:
                LauncherActivity.launchCount++;
                break;
            case 2:
                // The pending flag is cleared only after startActivity returns, so each queued URL
                // opens once. If startActivity throws, the flag stays set.
                if (Loading.externalUrlPending) {
                    Log.d("LaunchRunnable", "Opening external URL " + Loading.externalUrl);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Loading.externalUrl));
                    Loading.externalUrlPending = false;
                }
                break;
            case 3:
                activity.requestInAppReview();
                break;
        }
    }
}
