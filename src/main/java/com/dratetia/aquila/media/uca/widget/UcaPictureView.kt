/*
 * A PictureView that forwards gestures to one optional EventListener. Double taps toggle between
 * minimum and maximum zoom, confirmed single taps become onTap, and every scale change is reported
 * along with the current scale. All of the wiring happens in init, so the listener can be set or
 * replaced at any time afterwards.
 */
package com.dratetia.aquila.media.uca.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.dratetia.aquila.media.gallery.widget.PictureView
import com.github.chrisbanes.photoview.OnScaleChangedListener

class UcaPictureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PictureView(context, attrs, defStyleAttr) {

    private var eventListener: EventListener? = null
    private var zoomedIn = false

    interface EventListener {
        fun onDoubleTapZoom(scale: Float)
        fun onTap()
        fun onScaleChanged(scaleFactor: Float, scale: Float, focusX: Float, focusY: Float)
    }

    fun getEventListener(): EventListener? = eventListener

    fun setEventListener(value: EventListener?) {
        eventListener = value
    }

    init {
        initialize(context)
        setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                try {
                    val scale: Float = getScale()
                    val focusX = e.x
                    val focusY = e.y
                    // Any zoom above the minimum returns to the minimum; at the minimum it jumps
                    // to the maximum, animated around the tap point.
                    val newScale: Float = if (scale > getMinimumScale()) getMinimumScale() else getMaximumScale()
                    setScale(newScale, focusX, focusY, true)
                    eventListener?.onDoubleTapZoom(newScale)
                } catch (anyError: Exception) {
                }
                zoomedIn = !zoomedIn
                return true
            }

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                return false
            }

            // Fires only once the gesture detector has ruled out a double tap, so a double tap is
            // never also reported as a tap.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                eventListener?.onTap()
                return true
            }
        })
        setOnScaleChangeListener(object : OnScaleChangedListener {
            override fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float) {
                // Adds the view's current scale to the factor and the focus point.
                eventListener?.onScaleChanged(scaleFactor, scale, focusX, focusY)
            }
        })
    }
}
