// Stand-in for androidx.core (not served on Maven Central): the View.isVisible extension property.
@file:JvmName("ViewKt")

package androidx.core.view

import android.view.View

/** True when the view is VISIBLE; setting true makes it VISIBLE, false makes it GONE. */
inline var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
