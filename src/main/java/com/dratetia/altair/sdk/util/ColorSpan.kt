/*
 * Sets the paint colour to one fixed value both when the text is measured and when it is drawn.
 */
package com.dratetia.altair.sdk.util

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class ColorSpan(private val color: Int) : MetricAffectingSpan() {
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.color = color
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.color = color
    }
}
