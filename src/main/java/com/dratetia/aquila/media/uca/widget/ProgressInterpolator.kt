package com.dratetia.aquila.media.uca.widget

import android.view.animation.Interpolator
import kotlin.math.PI
import kotlin.math.cos

/**
 * Moves the progress slowly at the start and end and fastest in the middle, the same curve the
 * pager's page fade uses, so the progress keeps pace with the page change.
 */
class ProgressInterpolator : Interpolator {
    /**
     * Examples: an input of 0 gives 0, 0.5 gives 0.5, and 1 gives 1, with the curve flat at both
     * ends.
     */
    override fun getInterpolation(input: Float): Float = (cos((input + 1) * PI) / 2.0 + 0.5).toFloat()
}
