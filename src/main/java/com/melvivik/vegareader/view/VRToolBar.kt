/*
 * A Toolbar whose own touch handling always returns false.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.Toolbar

class VRToolBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    // Does not consume touch events.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
