/*
 * Paints a filled bar from the left edge out to `progress` pixels over the full view height, in
 * the seek bar progress color. Each assignment to `progress` schedules a redraw. The bar's shape
 * depends on the orientation at draw time.
 */
package com.dratetia.aquila.media.video.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.dratetia.aquila.media.R

class VideoPlayerProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    View(context, attrs, defStyle) {

    /**
     * Radii pairs for top-left, top-right, bottom-right and bottom-left, so outside portrait only
     * the left end is rounded, by 80 px.
     */
    val corners: FloatArray = floatArrayOf(80f, 80f, 0f, 0f, 0f, 0f, 80f, 80f)

    /**
     * This is a pixel width, not a fraction of the bar.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val paint: Paint = Paint()

    init {
        paint.color = ContextCompat.getColor(context, R.color.seek_bar_progress)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = RectF(0f, 0f, progress, height.toFloat())
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            canvas.drawRect(r, paint)
        } else {
            val p = Path()
            p.addRoundRect(r, corners, Path.Direction.CW)
            canvas.drawPath(p, paint)
        }
    }

}
