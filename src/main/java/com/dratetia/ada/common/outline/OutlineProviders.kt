/*
 * Gives views an oval or rounded-rectangle outline for elevation shadows and outline clipping. The
 * companion shares one lazily built oval provider and builds a new rounded-rectangle provider for
 * each call. Each getOutline reads the view's current size and padding, so the shape follows the
 * latest layout.
 */
package com.dratetia.ada.common.outline

import android.graphics.Outline
import android.os.Build.VERSION_CODES
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.RequiresApi

class OutlineProviders {
    companion object {
        /**
         * One instance can serve every view because it keeps no per-view state.
         */
        val oval by lazy { OvalOutline() }

        @RequiresApi(VERSION_CODES.LOLLIPOP)
        fun roundRect(radius: Float, usePadding: Boolean = false) = RoundRectOutline(radius, usePadding)
    }

    class OvalOutline : ViewOutlineProvider() {

        override fun getOutline(view: View?, outline: Outline?) {
            view?.run {
                val left = paddingLeft
                val top = paddingTop
                // The oval is always inset by padding. For example, width 100 with padding 10 on
                // each side gives 10..90.
                val right = width - paddingRight
                val bottom = height - paddingBottom
                outline?.setOval(left, top, right, bottom)
            }
        }
    }

    @RequiresApi(VERSION_CODES.LOLLIPOP)
    class RoundRectOutline(
            private val radius: Float,
            private val usePadding: Boolean = false
    ) : ViewOutlineProvider() {

        override fun getOutline(view: View?, outline: Outline?) {
            view?.run {
                // Padding counts only when usePadding is set. Otherwise the outline covers the
                // whole 0..width by 0..height box.
                val left = if (usePadding) paddingLeft else 0
                val top = if (usePadding) paddingTop else 0
                val right = if (usePadding) width - paddingRight else width
                val bottom = if (usePadding) height - paddingBottom else height
                outline?.setRoundRect(left, top, right, bottom, radius)
            }
        }
    }
}
