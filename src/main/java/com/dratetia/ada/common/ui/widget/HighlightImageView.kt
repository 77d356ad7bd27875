package com.dratetia.ada.common.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * [ImageView] derivative that shows an optional colored border around the image view itself,
 * indicative of some sort of highlight. The default value is transparent, which will produce no
 * visible difference from a regular [ImageView].
 */
open class HighlightImageView  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** [Int] representing the color of the highlight */
    var imageHighlightColor: Int = Color.TRANSPARENT
        set(value) {
            if (field != value) {
                field = value
                // Requires the background to be a GradientDrawable; any other background makes
                // this cast throw.
                val drawable = background as GradientDrawable

                // The stroke is 4dp converted to pixels with the system density, so a density of
                // 2.0 gives 8px.
                drawable.setStroke(
                    (Resources.getSystem().displayMetrics.density * 4).toInt(),
                    value
                )

                invalidate()
            }
        }
}
