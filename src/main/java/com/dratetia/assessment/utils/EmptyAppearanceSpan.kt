package com.dratetia.assessment.utils

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

/**
 * A character style that makes no appearance changes to the text it covers.
 */
class EmptyAppearanceSpan : CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(textPaint: TextPaint) {
        /* Leaves the paint unchanged. */
    }
}
