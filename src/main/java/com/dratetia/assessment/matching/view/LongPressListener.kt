/*
 * Reports a long press on a RecyclerView row by passing the touched child view and its adapter
 * position to listener.onItemClick. The gesture detector only watches the touch stream and never
 * takes events away from the list.
 */
package com.dratetia.assessment.matching.view

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class LongPressListener(context: Context, recycleView: RecyclerView, private val listener: ItemClickListener?) : RecyclerView.OnItemTouchListener {

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            // A long press over empty space finds no child under the point, so nothing is
            // reported.
            recycleView.findChildViewUnder(e.x, e.y)?.let { view ->
                listener?.onItemClick(view, recycleView.getChildAdapterPosition(view))
            }
        }
    })

    /**
     * Returning false lets the RecyclerView and its children go on handling scrolls and clicks.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

}
