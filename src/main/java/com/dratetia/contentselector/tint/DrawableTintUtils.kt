/*
 * Applies or clears a color tint on a Drawable, taking a different path by API level.
 */
package com.dratetia.contentselector.tint

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.graphics.drawable.DrawableCompat

object DrawableTintUtils {
    @JvmStatic
    fun clearTint(drawable: Drawable) {
        // Below Lollipop this does nothing, so a color filter set by setTintColor stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTintList(null)
        }
    }

    @JvmStatic
    fun setTintColor(drawableId: Drawable, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(drawableId, color)
        } else {
            // Before Lollipop, mutate keeps the filter off the shared drawable state, and SRC_IN
            // paints the color over the drawable's opaque pixels.
            drawableId.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }
}
