// Stand-in for the Trusted Web Activity helper library's browser launcher: it opens the URL in the
// given browser package.
package q8;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TwaLauncher {

    private final Context context;
    private final String browserPackage;

    public TwaLauncher(Context context, String browserPackage) {
        this.context = context;
        this.browserPackage = browserPackage;
    }

    public void launch(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(browserPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
