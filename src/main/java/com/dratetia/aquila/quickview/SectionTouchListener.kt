/*
 * Turns touches on a RecyclerView's sticky section headers into SectionClickListener calls. Each
 * intercepted event first goes to a GestureDetector, whose handler asks the SectionItemDecoration
 * for the sticky position at the touch y; -1 means none. A single tap reports the header view, the
 * adapter's title and the position, plays a click and replays the event on the view, while a long
 * press reports only the position. Nothing is intercepted while callback is null, and the
 * RecyclerView's adapter must implement PagedAdapterContract.
 */
package com.dratetia.aquila.quickview

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.quickview.ui.SectionItemDecoration

class SectionTouchListener(private val recyclerView: RecyclerView,
                               private val itemDecoration: SectionItemDecoration) : RecyclerView.OnItemTouchListener {

    var callback: SectionClickListener? = null
    /**
     * Fed only from onInterceptTouchEvent, since onTouchEvent is empty.
     */
    private val gestureDetector = GestureDetector(recyclerView.context, GestureHandler())

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    // Called with the y position of each single tap; does nothing.
    fun onRawTap(y: Int) {
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        return if (callback != null) {
            // A gesture the detector reports as handled, such as a tap on a header or a double
            // tap, is intercepted.
            if (gestureDetector.onTouchEvent(e)) {
                true
            } else if (e.action == MotionEvent.ACTION_DOWN) {
                // A down that hits no sticky position is reported to the adapter with its y, and
                // one that hits is intercepted.
                val position = itemDecoration.findStickyPosition(e.y.toInt(),rv)
                if(position == -1){
                    getSectionAdapter().onTapOutside(e.y.toInt())
                }
                position != -1
            } else {
                false
            }
        } else {
            false
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    private inner class GestureHandler : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onRawTap(e.y.toInt())
            val position = itemDecoration.findStickyPosition(e.y.toInt(), recyclerView)
            if (position != -1) {
                val view = itemDecoration.getHeaderView(recyclerView, position)
                val sectionTitle = getSectionAdapter().getSectionTitle(position)
                if (view != null) {

                    callback?.onSectionTapped(view, sectionTitle,position)

                    recyclerView.playSoundEffect(SoundEffectConstants.CLICK)

                    // pass the tap to the view so built in handlers (ripple, onClick, etc)
                    view.onTouchEvent(e)
                }

                // The tap counts as handled for any hit position, even if no header view was
                // found.
                return true
            }

            return false
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(event: MotionEvent) {
            super.onLongPress(event)
            val position = itemDecoration.findStickyPosition(event.y.toInt(), recyclerView)
            if (position != -1) {
                val view = itemDecoration.getHeaderView(recyclerView, position)
                if (view != null) {
                    // Long presses are reported only when the decoration yields a header view, and
                    // no click sound is played.
                    callback?.onSectionLongPressed(position)
                }
            }
        }
    }

    /**
     * Throws when the adapter isn't a PagedAdapterContract.
     */
    fun getSectionAdapter(): PagedAdapterContract<*> {
        val adapter = recyclerView.adapter
        if (adapter is PagedAdapterContract<*>) {
            return adapter
        } else {
            throw IllegalStateException("A RecyclerView with " + SectionTouchListener::class.java.simpleName + " requires a ")
        }
    }

    interface SectionClickListener {
        /**
         * notifies the listener when a section long press performed
         *
         * @param position long pressed position
         */
        fun onSectionLongPressed(position: Int)

        /**
         * notifies the listener when a section tapped
         *
         * @param headerView headerView
         * @param title section title
         */
        fun onSectionTapped(headerView: View, title: String,position:Int)
    }
}
