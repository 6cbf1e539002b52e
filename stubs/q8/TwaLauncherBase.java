// Stand-in for the Trusted Web Activity helper library's launcher activity; Chrome is the host
// that shows the web app.
package q8;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;

public abstract class TwaLauncherBase extends Activity {

    /** The manifest's application meta-data that holds the default start URL. */
    public static final String DEFAULT_URL = "android.support.customtabs.trusted.DEFAULT_URL";

    /** The intent's data when there is some, else the manifest's default start URL. */
    public Uri getLaunchingUrl() {
        if (getIntent().getData() != null) {
            return getIntent().getData();
        }
        try {
            return Uri.parse(getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(DEFAULT_URL));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public abstract TwaLauncher createChromeLauncher();

    public void launchTwa() {
        createChromeLauncher().launch(getLaunchingUrl());
    }
}
