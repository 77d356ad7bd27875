package com.melvivik.vegareader.scrubber.density

import android.content.Context
import android.util.DisplayMetrics
import kotlin.math.roundToInt

object DensityUtils {
    /***
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @value dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return An int value to represent pixels equivalent to dp depending on the density
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int {
        // The scale is rounded to the nearest pixel: 10 dp at a scale of 2.0 gives 20 px.
        return (dp * getDensityScale(context)).roundToInt()
    }

    /**
     * The scale is the logical display density relative to the 160 dpi baseline, so a 320 dpi density bucket gives 2.0.
     */
    private fun getDensityScale(context: Context): Float {
        return context.getResources().getDisplayMetrics().density
    }
}
