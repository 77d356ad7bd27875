/*
 * Adds swipe-left action buttons to RecyclerView rows. ItemTouchHelper drives the swipe through
 * this callback. onChildDraw builds each row's buttons through the subclass's createButtons,
 * caches them and paints them behind the shifted row. onSwiped marks that row as open and takes
 * its buttons. A touch listener on the RecyclerView then sends taps inside the open row to a
 * gesture detector, which hands single taps to the buttons. A touch elsewhere queues the row so
 * drainRecoverQueue asks the adapter to rebind it, which closes it. swipedPosition, buttons,
 * buttonCache and recoverQueue are shared by all these paths.
 */
package com.dratetia.ada.search2.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.LinkedList
import java.util.Queue

abstract class SwipeActionCallback(context: Context, private val recyclerView: RecyclerView) :
        ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * Adapter position of the row currently held open, or -1 when none is open; the touch listener
     * ignores every event while it is negative.
     */
    private var swipedPosition: Int = -1
    private var swipeThreshold: Float = 0.5f
    /**
     * Buttons of the open row, the only ones that receive taps.
     */
    private var buttons: MutableList<SwipeButton>? = ArrayList()
    private var gestureDetector: GestureDetector? = null
    /**
     * Buttons per adapter position, filled while a row is drawn during a swipe and emptied on
     * every onSwiped.
     */
    private val buttonCache: MutableMap<Int, MutableList<SwipeButton>> = HashMap()
    /**
     * Positions waiting to be rebound by drainRecoverQueue; duplicates are dropped, so a row is
     * notified once per drain.
     */
    private var recoverQueue: Queue<Int>? = UniqueIntList()

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            if (buttons != null) {
                for (button in buttons!!) {
                    // handleTap returns true for the first button whose last drawn bounds contain
                    // the tap, so at most one button fires per tap.
                    if (button.handleTap(event.x, event.y))
                        break
                }
            }
            return true
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            if (swipedPosition < 0) return false

            val point = Point(event.rawX.toInt(), event.rawY.toInt())
            val swipedViewHolder = recyclerView.findViewHolderForAdapterPosition(swipedPosition) ?: return false
            val itemView = swipedViewHolder.itemView
            val rect = Rect()
            itemView.getGlobalVisibleRect(rect)

            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP) {
                // Only the vertical extent is checked because the buttons span the row's full
                // height; a touch above or below the open row closes it, and since onTouch returns
                // false the RecyclerView still handles the event.
                if (rect.top < point.y && rect.bottom > point.y)
                    gestureDetector?.onTouchEvent(event)
                else {
                    recoverQueue?.add(swipedPosition)
                    swipedPosition = -1

                    drainRecoverQueue()
                }
            }
            return false
        }
    }

    init {
        gestureDetector = GestureDetector(context, gestureListener)
        // setOnTouchListener replaces any OnTouchListener already set on this RecyclerView.
        recyclerView.setOnTouchListener(touchListener)
        attachTouchHelper()
    }

    @Synchronized
    private fun drainRecoverQueue() {
        while (recoverQueue != null && recoverQueue!!.isNotEmpty()) {
            val pos = recoverQueue?.poll()
            // A -1 queued by onSwiped when no row was open is skipped here; notifyItemChanged
            // makes the adapter rebind the row, which draws it closed again.
            if (pos != null && pos > -1)
                recyclerView.adapter?.notifyItemChanged(pos)
        }

    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        // Swiping a different row queues the previously open one to close; when no row was open,
        // -1 is queued and later skipped.
        if (swipedPosition != position)
            recoverQueue?.add(swipedPosition)
        swipedPosition = position
        // Taking the cached list keeps the same button objects whose bounds were set while
        // drawing; without a cached entry the list is emptied so no stale button answers taps.
        if (buttonCache.containsKey(swipedPosition))
            buttons = buttonCache[swipedPosition]
        else
            buttons!!.clear()

        // Clearing the cache makes every row build fresh buttons through createButtons the next
        // time it is swiped.
        buttonCache.clear()
        // ItemTouchHelper multiplies this by the row width, so the pixel distance is divided by it.
        // For example, 2 buttons on a 1080px row give 0.5 * 2 * 200 / 1080, i.e. 200px of travel.
        swipeThreshold = .5f * buttons!!.size.toFloat() * 200 / viewHolder.itemView.width
        drainRecoverQueue()
    }

    fun attachTouchHelper() {
        ItemTouchHelper(this).attachToRecyclerView(recyclerView)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return swipeThreshold
    }

    override fun getSwipeVelocityThreshold(defaultValue: Float): Float {
        // Raises the fling speed cap and lowers the minimum fling speed ItemTouchHelper uses, so a
        // gentler fling still counts as a swipe.
        return defaultValue * 5
    }

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        return defaultValue * 0.1f
    }

    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val position = viewHolder.adapterPosition
        val itemView = viewHolder.itemView

        // The holder is no longer in adapter range, so no row counts as open and nothing is
        // drawn.
        if (position < 0 || position > recyclerView.adapter!!.itemCount - 1) {
            swipedPosition = -1
            return
        }

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (dX < 0) {
                var buttons: MutableList<SwipeButton> = ArrayList()
                if (!buttonCache.containsKey(position)) {
                    createButtons(viewHolder, buttons)
                    buttonCache[position] = buttons
                } else
                    buttons = buttonCache[position]!!

                // Scales finger travel so a full-width drag moves the row by 200px per button;
                // with 2 buttons on a 1080px row, a dX of -1080 gives -400. The scaled value, not
                // dX, is passed to super, so the row slides only as far as the buttons reach.
                val swipeValue = buttons.size * dX * 200 / itemView.width
                drawButtons(canvas, itemView, buttons, position, swipeValue)
                super.onChildDraw(canvas, recyclerView, viewHolder, swipeValue, dY, actionState, isCurrentlyActive)
            } else {
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }
        } else {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    private fun drawButtons(canvas: Canvas, view: View, buttons: List<SwipeButton>, pos: Int, swipeValue: Float) {
        var right = view.right.toFloat()
        // swipeValue is negative for a left swipe, so the width comes out positive; with -400 and
        // 2 buttons each is 200px wide, laid out from the row's right edge leftwards, so the first
        // button in the list sits rightmost.
        val buttonWidth = -1 * swipeValue / buttons.size

        for (button in buttons) {
            val left = right - buttonWidth
            button.draw(canvas, RectF(left, view.top.toFloat(), right, view.bottom.toFloat()), pos)
            right = left
        }
    }

    /**
     * Called once per position until the next onSwiped clears the cache; implementations add
     * buttons to the given list in right-to-left order.
     */
    abstract fun createButtons(viewHolder: RecyclerView.ViewHolder, buttons: MutableList<SwipeButton>)

    // Queue that ignores positions it already holds
    class UniqueIntList : LinkedList<Int>() {
        override fun remove(element: Int): Boolean {
            return removeElement(element)
        }
        // size, remove, contains, indexOf and lastIndexOf forward to the LinkedList versions
        // through the named helpers.
        override val size: Int
            get() = count()

        fun count(): Int {
            return super.size
        }

        fun removeElement(element: Int): Boolean {
            return super.remove(element)
        }

        fun containsElement(element: Int): Boolean {
            return super.contains(element)
        }

        fun indexOfElement(element: Int): Int {
            return super.indexOf(element)
        }

        fun lastIndexOfElement(element: Int): Int {
            return super.lastIndexOf(element)
        }

        // Duplicate positions are rejected here, so add returns false for a position already
        // queued.
        override fun add(element: Int): Boolean {
            return addUnique(element)
        }

        override fun contains(element: Int): Boolean {
            return containsElement(element)
        }

        override fun indexOf(element: Int): Int {
            return indexOfElement(element)
        }

        override fun lastIndexOf(element: Int): Int {
            return lastIndexOfElement(element)
        }

        fun addUnique(element: Int): Boolean {
            return !contains(element) && super.add(element)
        }

    }

    interface OnButtonClickListener {
        fun onClick(pos: Int)
    }

    class SwipeButton(private val context: Context, private val iconRes: Int, private val backgroundColor: Int, private val clickListener: OnButtonClickListener) {

        /**
         * Position and bounds come from the last draw call, so a button can only be tapped after
         * it has been drawn at least once.
         */
        private var position: Int = 0
        private var bounds: RectF? = null

        fun draw(canvas: Canvas, rect: RectF, pos: Int) {
            val paint = Paint()

            paint.color = backgroundColor
            canvas.drawRect(rect, paint)

            drawIcon(context, iconRes, canvas, rect, Paint())
            bounds = rect
            position = pos
        }

        fun handleTap(x: Float, y: Float): Boolean {
            // The tap coordinates come from the RecyclerView's touch event, the same space in
            // which the row's rect was drawn.
            if (bounds != null && bounds!!.contains(x, y)) {
                clickListener.onClick(position)
                return true
            }
            return false
        }

        private fun drawIcon(context: Context, iconRes: Int, canvas: Canvas, rect: RectF, paint: Paint) {
            val icon = ContextCompat.getDrawable(context, iconRes)
            if (icon != null) {
                // left and top are the centre of the rect; the icon is centred there at two thirds
                // of its intrinsic size, so a 96px icon gets a 64px box.
                val left = (rect.right - rect.width() / 2f).toInt()
                val top = (rect.bottom - (rect.height() / 2f).toInt()).toInt()
                val width = icon.intrinsicWidth / 3
                val height = icon.intrinsicHeight / 3
                icon.setBounds(left - width, top - height, left + width, top + height)
                icon.draw(canvas)
            }
        }
    }
}
