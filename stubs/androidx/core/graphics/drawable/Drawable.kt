// Stand-in for androidx.core (not served on Maven Central): the Drawable.toBitmap extension.
@file:JvmName("DrawableKt")

package androidx.core.graphics.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * The drawable as a bitmap of the given size and config. A BitmapDrawable of that config (or any,
 * when none is given) gives its own bitmap, scaled when the size differs; otherwise the drawable
 * is drawn into a new bitmap (ARGB_8888 when no config is given) and its bounds are restored.
 */
fun Drawable.toBitmap(
    width: Int = intrinsicWidth,
    height: Int = intrinsicHeight,
    config: Bitmap.Config? = null
): Bitmap {
    if (this is BitmapDrawable && bitmap != null && (config == null || config == bitmap.config)) {
        if (width == bitmap.width && height == bitmap.height) {
            return bitmap
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
    val old = copyBounds()
    val result = Bitmap.createBitmap(width, height, config ?: Bitmap.Config.ARGB_8888)
    setBounds(0, 0, width, height)
    draw(Canvas(result))
    bounds = old
    return result
}
