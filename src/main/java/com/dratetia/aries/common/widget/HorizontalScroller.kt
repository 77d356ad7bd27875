/*
 * Horizontal scroll view that never intercepts touch events, so each gesture goes to the touched
 * child first and the scroller acts only on touches the child leaves unhandled.
 */
package com.dratetia.aries.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class HorizontalScroller : HorizontalScrollView {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    override fun onInterceptTouchEvent(ev: MotionEvent?) : Boolean { return false }
}
