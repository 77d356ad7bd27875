package com.dratetia.aquila.common.ui.widget.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.dratetia.aquila.common.R

/**
 * Image view that draws a grey image placeholder, centred, while it has no image.
 */
open class PlaceholderImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val placeholder: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.ic_image_placeholder_gray_36dp)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        placeholder?.let {
            val left = (w - it.intrinsicWidth) / 2
            val top = (h - it.intrinsicHeight) / 2
            it.setBounds(left, top, left + it.intrinsicWidth, top + it.intrinsicHeight)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawable == null) {
            placeholder?.draw(canvas)
        }
    }
}
