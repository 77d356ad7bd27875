/*
 * Clips the drawn image to a rounded rectangle covering the whole view, so the base ImageView
 * paints only inside the corners.
 */
package com.dratetia.aquila.common.ui.widget.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dratetia.aquila.common.R

/**
 * ImageView with round corner
 */
open class RoundedCornerImageView : AppCompatImageView {

    /**
     * Create ImageView from XML with default style
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
            super(context, attrs, defStyle)

    /**
     * Draw on canvas with rounded rect clip
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        // Bounds and path are rebuilt on each draw, so a resized view is clipped to its current
        // width and height.
        val radius = context.resources
                .getDimension(R.dimen.aquila_studyguide_image_radius)
        val rect = RectF(0F, 0F, this.width.toFloat(), this.height.toFloat())
        val path = Path()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // The clip must be set before super.onDraw to affect the image; with a null canvas nothing
        // is clipped but the base draw still runs.
        canvas?.clipPath(path)
        super.onDraw(canvas)
    }
}
