// Stand-in for the Android support library's resource helper, handed on to androidx.core.
package e0;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ResourceHelper {

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
