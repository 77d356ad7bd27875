package com.dratetia.aquila.common.ui.widget.transition

import android.graphics.Typeface

/**
 * How a text is shown: its characters, color, size in sp, style, and an optional typeface that
 * replaces the view's own.
 */
data class TextForm(
    val text: CharSequence?,
    val textColor: Int,
    val textSize: Float,
    val textStyle: Int = Typeface.NORMAL,
    val typeface: Typeface? = null
)
