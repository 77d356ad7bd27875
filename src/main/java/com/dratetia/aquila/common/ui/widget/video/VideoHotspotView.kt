/*
 * Draws numbered, clickable pins over the answer regions of a concept check, plus an optional
 * view-question button. setConceptCheck turns each answer rectangle that fits within the video
 * size into a pin. Each pin stores rX and rY as fractions of the video width and height, is
 * appended to pins, and the on-screen video rect is handed to layoutPins. layoutPins maps those
 * fractions into the rect, waits for a layout pass first if the view is not laid out yet, and adds
 * each pin view after a 100 ms delay. Pin clicks report the pin's index through PinClickListener,
 * and reset clears both the views and the pin list.
 */
package com.dratetia.aquila.common.ui.widget.video

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.data.Answer
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Location
import com.dratetia.aquila.common.data.Pin
import com.dratetia.aquila.common.ui.widget.RippleView

class VideoHotspotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Pins accumulate across setConceptCheck calls until reset clears them. A pin's index in this
     * list is the tag on its view.
     */
    private val pins by lazy { ArrayList<Pin>() }

    /**
     * Pins are centered on their point by subtracting half of this size from both x and y.
     */
    private val pinSize = resources.getDimensionPixelSize(R.dimen.aquila_concept_check_pin_height)

    private var listener: PinClickListener? = null

    private val delayMillis = 100L

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Adds one already positioned pin view to the hotspot when the delayed post fires.
     */
    internal class PinAddRunnable(private val view: View, private val hotspot: VideoHotspotView, rect: Rect): Runnable {
        override fun run() {
            hotspot.addView(view)
        }
    }

    /**
     * Performs the same positioning as layoutPins when the first layout change arrives. It then
     * unregisters itself, so later layouts don't repeat the work.
     */
    inner class LayoutChangeListener(private val rect: Rect): OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            v.removeOnLayoutChangeListener(this)
            // After all children are removed, no pin view remains, so the tag lookup below
            // inflates a new pin for every index. The view-question button is removed here as
            // well.
            removeAllViews()
            pins.withIndex().forEach {
                val pin = it.value
                val pinView = findViewWithTag<View>(it.index) ?: inflatePin(it.index)
                val half = pinSize/2

                (pinView as? RippleView)?.startRipple()

                // Position the view relative to the bounds of the rect passed in, not the overlay's bounds so adjust accordingly
                pinView.x = rect.left + (rect.width() * pin.rX) - (half)
                pinView.y = rect.top + (rect.height() * pin.rY) - (half)
                if (indexOfChild(pinView) == -1) {
                    // Only views that are not yet children are added, after delayMillis, on the
                    // Looper of the thread that made the Handler.
                    Handler().postDelayed(LayoutAddRunnable(pinView), delayMillis)
                }
            }
        }

        inner class LayoutAddRunnable(private val view: View): Runnable {
            override fun run() {
                this@VideoHotspotView.addView(view)
            }
        }
    }

    /**
     * Positions computed before a layout pass would be wrong, so this defers to a one-shot
     * LayoutChangeListener while the view is not laid out or has a layout pending. Otherwise it
     * positions the pins immediately.
     */
    private fun layoutPins(rect: Rect) {
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            addOnLayoutChangeListener(LayoutChangeListener(rect))
            return
        }

        removeAllViews()
        pins.withIndex().forEach {
            val pin = it.value
            val pinView = findViewWithTag<View>(it.index) ?: inflatePin(it.index)
            // For a 40 px pin, half is 20. With rect left 100, width 800 and rX 0.25, x becomes
            // 100 + 200 - 20 = 280.
            val half = pinSize/2

            (pinView as? RippleView)?.startRipple()

            // Position the view relative to the bounds of the rect passed in, not the overlay's bounds so adjust accordingly
            pinView.x = rect.left + (rect.width() * pin.rX) - (half)
            pinView.y = rect.top + (rect.height() * pin.rY) - (half)
            if (indexOfChild(pinView) == -1)
                Handler().postDelayed(PinAddRunnable(pinView, this, rect), delayMillis)
        }
    }

    /**
     * The pin's index is stored as its Int tag, and the click handler reads that tag back as the
     * value passed to onPinClick.
     */
    private fun inflatePin(index: Int): View {
        val pinView = LayoutInflater.from(context).inflate(R.layout.view_video_hotspot_pin, this, false)
        pinView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                listener?.onPinClick(v?.tag as Int)
            }
        })
        pinView.tag = index

        return pinView
    }

    private fun inflateQuestion(): View {
        val questionView = LayoutInflater.from(context).inflate(R.layout.button_aquila_view_question, this, false)
        questionView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                listener?.onQuestionClick()
            }
        })
        // This tag lets showQuestion and hideQuestion find the button without keeping a field for
        // it.
        questionView.tag = "VIEW_QUESTION"
        return questionView
    }

    /**
     * An answer is kept when its rectangle width and height are non-negative and no larger than
     * the video's. An answer without an overlay or rectangle counts as 0 by 0 and is kept while
     * the video sizes are non-negative. Kept answers get pins titled 1, 2 and onward, in order.
     */
    fun setConceptCheck(cc: ConceptCheck, rect: Rect) {
        val videoWidth: Int = cc.videoWidth
        val videoHeight: Int = cc.videoHeight
        if (cc.answers != null) {
            val list = ArrayList<Answer>()

            cc.answers?.forEach {
                var width = 0
                var height = 0
                var isWidthOkay = false
                var isHeightOkay = false

                    it.overlay?.rectangle?.let { r ->
                    width = r.width
                    height = r.height
                }

                if (width >= 0 && videoWidth >= width)
                    isWidthOkay = true
                if (height >= 0 && videoHeight >= height)
                    isHeightOkay = true

                if (isWidthOkay && isHeightOkay)
                    list.add(it)
            }

            list.withIndex().toList().forEach {
                var x = 0
                var y = 0
                    it.value.overlay?.rectangle?.let { r ->
                    x = r.x
                    y = r.y
                }
                val pin = Pin(
                    title = (it.index+1).toString(),
                    location = Location(x, y))
                // With pin.x 320 and videoWidth 1280, rX is 0.25; rY is derived the same way from
                // the height.
                pin.rX = pin.x / videoWidth.toFloat()
                pin.rY = pin.y / videoHeight.toFloat()
                pins.add(pin)
            }

        }
        // Layout runs even when answers is null, which repositions any pins kept from earlier
        // calls.
        layoutPins(rect)
    }

    /**
     * Reuses the tagged button when it is present; otherwise it inflates and adds one, so repeated
     * calls don't create duplicates.
     */
    fun showQuestion() {
        var questionView = findViewWithTag<View>("VIEW_QUESTION")
        if (questionView == null) {
            questionView = inflateQuestion()
            addView(questionView)
        }
        questionView.visibility = View.VISIBLE
    }

    /**
     * Removes every child, including the question button, so showQuestion re-creates the button
     * afterwards.
     */
    fun reset() {
        removeAllViews()
        pins.clear()
    }

    fun hideQuestion() {
        val questionView = findViewWithTag<View>("VIEW_QUESTION")
        questionView?.visibility = View.GONE
    }

    /**
     * A view with pins designated from an {@link com.dratetia.aquila.common.data.ConceptCheck} object
     * can support a listener to report clicks
     */
    interface PinClickListener {
        /**
         * Called when a pin is clicked, with the index stored in the pin's tag
         */
        fun onPinClick(pinIndex: Int)

        /**
         * Called when the view-question button is clicked.
         */
        fun onQuestionClick()
    }

    /**
     * Set a listener to be notified of clicks on pins.
     */
    fun setPinListener(listener: PinClickListener) {
        this.listener = listener
    }
}
