package androidx.core.view;

import android.view.View;

/**
 * Stand-in for androidx.core (not served on Maven Central): the one ViewCompat constant used.
 */
public class ViewCompat {

    public static final int LAYOUT_DIRECTION_RTL = View.LAYOUT_DIRECTION_RTL;
}
