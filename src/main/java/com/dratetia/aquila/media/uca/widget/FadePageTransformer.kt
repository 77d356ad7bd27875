/*
 * Crossfades ViewPager pages: for pages in view, translationX cancels the pager's horizontal
 * offset and alpha falls with distance from the centre.
 */
package com.dratetia.aquila.media.uca.widget

import android.view.View
import androidx.viewpager.widget.ViewPager

class FadePageTransformer : ViewPager.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        view.apply {
            when {
                position <= -1.0f || position >= 1.0f -> {
                    alpha = 0.0f
                    translationX = width * position
                }
                position == 0.0f -> {
                    alpha = 1.0f
                    translationX = 0F
                    scrollX = 0
                }
                else -> {
                    // Opacity falls linearly: position 0.25 or -0.25 gives alpha 0.75. The
                    // opposite translation keeps the page over the centre.
                    alpha = 1.0f - Math.abs(position)
                    translationX = width * -position
                }
            }
        }
    }
}
