package androidx.core.text;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Stand-in for androidx.core (not served on Maven Central): TextUtilsCompat.getLayoutDirectionFromLocale,
 * answered by the platform's TextUtils.
 */
public final class TextUtilsCompat {

    private TextUtilsCompat() {
    }

    /** View.LAYOUT_DIRECTION_LTR (0) or View.LAYOUT_DIRECTION_RTL (1) for the locale's script. */
    public static int getLayoutDirectionFromLocale(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }
}
