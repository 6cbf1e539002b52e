/*
 * Maps one launcher-screen button to its action by the int given at construction. Codes 0 and 2
 * send the user to the Chrome package's store page or its app-info settings. Every other code
 * calls LauncherActivity.checkChromeAndLaunch to retry the launch, so one listener instance is
 * made per button.
 */
package ne;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import elvelio.app.LauncherActivity;

/**
 * The buttons of the Chrome and offline screens. 0: Chrome's store page; 2: Chrome's app settings;
 * 1, 3 and 4: check Chrome and launch again.
 */
public final class ChromeButtonListener implements View.OnClickListener {

    private final LauncherActivity activity;
    private final int button;

    public ChromeButtonListener(LauncherActivity activity, int button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // Unknown codes fall to default, so any value other than 0 or 2 retries the launch rather
        // than doing nothing.
        switch (button) {
            case 0:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome")));
                break;
            case 2:
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.android.chrome")));
                break;
            default:
                activity.checkChromeAndLaunch();
                break;
        }
    }
}
