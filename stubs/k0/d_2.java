// Stand-in for the Android support library's locale list, handed on to androidx.core.
package k0;

import androidx.core.os.LocaleListCompat;

import java.util.Locale;

public final class d_2 {

    public final LocaleListCompat a;

    d_2(LocaleListCompat locales) {
        a = locales;
    }

    public Locale b(int index) {
        return a.get(index);
    }
}
