package com.dratetia.aquila.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose swiping can be switched off, and whose animated page changes can be given their
 * own duration and interpolator.
 */
class TouchInterceptedViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var pagingEnabled = true

    /**
     * When paging is off, touches are neither intercepted nor consumed, so children still get them.
     */
    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = pagingEnabled && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = pagingEnabled && super.onTouchEvent(ev)

    /**
     * Every later smooth page change takes [duration] ms along [interpolator].
     */
    fun setScrollDuration(interpolator: Interpolator, duration: Int) {
        // ViewPager keeps its scroller in a private field; it is replaced by one with a fixed
        // duration.
        val field = ViewPager::class.java.getDeclaredField("mScroller")
        field.isAccessible = true
        field.set(this, FixedDurationScroller(context, interpolator, duration))
    }

    private class FixedDurationScroller(
        context: Context,
        interpolator: Interpolator,
        private val fixedDuration: Int
    ) : Scroller(context, interpolator) {

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, fixedDuration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, fixedDuration)
        }
    }
}
