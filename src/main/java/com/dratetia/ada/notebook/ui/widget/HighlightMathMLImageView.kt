/*
 * Shows a MathML image on a coloured highlight: setting mathMLImageHighlightColor recolours the
 * view's background drawable, both its fill and its stroke, and redraws, but only when the colour
 * differs from the last one set.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

open class HighlightMathMLImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {
    private var highlightColor = 0

    var mathMLImageHighlightColor: Int
        get() = highlightColor
        set(color) {
            if (highlightColor != color) {
                highlightColor = color
                (background as GradientDrawable).let {
                    it.setColor(color)
                    it.setStroke((0 * Resources.getSystem().displayMetrics.density).toInt(), color)
                }

                invalidate()
            }
        }
}
