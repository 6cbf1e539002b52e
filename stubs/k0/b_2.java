// Stand-in for the Android support library's configuration helper, handed on to androidx.core.
package k0;

import android.content.res.Configuration;

import androidx.core.os.ConfigurationCompat;

public final class b_2 {

    /** The configuration's locales. */
    public static d_2 a(Configuration configuration) {
        return new d_2(ConfigurationCompat.getLocales(configuration));
    }
}
