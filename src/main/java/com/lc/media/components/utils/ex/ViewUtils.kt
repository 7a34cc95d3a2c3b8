/*
 * Small inline View extensions that set visibility, a right-to-left locale check, and two
 * dp-to-pixel conversions that round differently.
 */
package com.lc.media.components.utils.ex

import android.content.Context
import android.util.TypedValue
import android.view.View

import androidx.core.text.TextUtilsCompat

inline fun View.visible() {
    visibility = View.VISIBLE
}

inline fun View.invisible() {
    visibility = View.INVISIBLE
}

inline fun View.visibleOrGone(flag: Boolean) {
    visibility = if (flag) View.VISIBLE else View.GONE
}

inline fun View.visibleOrInvisible(flag: Boolean) {
    visibility = if (flag) View.VISIBLE else View.INVISIBLE
}

inline fun View.isVisible() = visibility == View.VISIBLE

inline fun View.gone() {
    visibility = View.GONE
}

/**
 * The result is truncated: at density 2.75, 10dp gives 27.5 and returns 27.
 */
inline fun Context.dp2px(dpValue: Float): Int {
    val displayMetrics = this.resources.displayMetrics
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics
    ).toInt()
}

inline fun Context.isRtl(): Boolean {
    return TextUtilsCompat.getLayoutDirectionFromLocale(this.resources.configuration.locale) == View.LAYOUT_DIRECTION_RTL
}

inline fun View.dp2px(dpValue: Int): Int {
    val scale: Float = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 10dp gives 27.5 +
    // 0.5 and returns 28, one more than the Context version.
    return (dpValue * scale + 0.5f).toInt()
}
