/*
 * Lets a RecyclerView row be swiped left to uncover a row of buttons painted behind it, and sends
 * taps on those buttons to their listeners. Subclasses fill a row's buttons in createButtons.
 * While the row is dragged, onChildDraw builds those buttons and caches them by adapter position,
 * scales the drag to their total width and paints them. onSwiped makes that row's buttons the
 * active set. The touch listener installed by attachToRecyclerView either passes touches to the
 * gesture detector or closes the row. Rows needing a redraw wait in pendingRefresh until
 * notifyQueuedItems flushes them.
 */
package com.dratetia.assessment.ui.swipe

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.LinkedList
import java.util.Queue

/**
 * Swipe button callback class
 */
abstract class SwipeButtonsCallback(context: Context) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * Adapter position of the row held open; -1 means none, and the touch listener ignores every
     * event while it is negative.
     */
    private var swipedPosition = -1
    private var swipeThreshold = 0.5f
    /**
     * Active buttons searched by the single-tap handler; onSwiped replaces or empties this list.
     */
    private var buttons: ArrayList<UnderlayButton>? = ArrayList()
    private var gestureDetector: GestureDetector? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Buttons built per adapter position while drawing, so createButtons runs once per row until
     * onSwiped clears the map.
     */
    private val buttonsCache: MutableMap<Int, ArrayList<UnderlayButton>> = HashMap()
    /**
     * Positions waiting for notifyItemChanged; the queue drops duplicates, so each row is
     * refreshed once per flush.
     */
    private var pendingRefresh: Queue<Int>? = UniqueIntQueue()

    private val touchListener = View.OnTouchListener { _: View, event: MotionEvent ->
        if (swipedPosition < 0) return@OnTouchListener false
        var swipedItem: Rect = Rect()
        val point: Point = Point(event.rawX.toInt(), event.rawY.toInt())

        // If no view holder is bound at swipedPosition, swipedItem stays an empty Rect, the
        // vertical test below fails and the row is closed.
        recyclerView?.findViewHolderForAdapterPosition(swipedPosition)?.let { swipedViewHolder ->
            val swipedItemView: View = swipedViewHolder.itemView
            swipedItemView.getGlobalVisibleRect(swipedItem)
        }

        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_MOVE) {
            // Only the vertical band of the swiped row is tested; a touch above or below it queues
            // the row for a redraw and forgets the swipe.
            if (swipedItem.top < point.y && swipedItem.bottom > point.y) {
                gestureDetector?.onTouchEvent(event)
            } else {
                pendingRefresh?.add(swipedPosition)
                swipedPosition = -1
                notifyQueuedItems()
            }
        }
        // Always returning false leaves every event to the RecyclerView and ItemTouchHelper.
        false
    }

    init {
        val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                if (buttons?.isNotEmpty() == true) {
                    for (button in buttons!!) {
                        // Stops at the first button whose last drawn rect contains the tap, so
                        // only one listener fires.
                        if (button.handleTap(event.x, event.y))
                            break
                    }
                }
                return true
            }
        }
        gestureDetector = GestureDetector(context, gestureListener)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        viewHolder.adapterPosition.also { position ->
            if (swipedPosition != position) {
                // A previously opened row is queued for a redraw; on the first swipe this queues
                // -1, which notifyQueuedItems skips.
                pendingRefresh?.add(swipedPosition)
            }

            swipedPosition = position

            // Without a cache entry the current list is emptied, so no tap can reach a button.
            if (buttonsCache.containsKey(swipedPosition)) {
                buttons = buttonsCache[swipedPosition]
            } else {
                buttons?.clear()
            }

            // buttons still holds the list taken from the map, so clearing the map only makes
            // every row rebuild its buttons on its next draw.
            buttonsCache.clear()
            if (buttons != null) {
                // Example: two buttons give 0.5 * 2 * 200 = 200.
                swipeThreshold = (0.5f * buttons!!.size.toFloat()) * 200
            }
            notifyQueuedItems()
        }
    }

    /**
     * Attach to recycler view
     */
    fun attachToRecyclerView(recycler: RecyclerView?) {
        val touchHelper = ItemTouchHelper(this)
        recyclerView = recycler
        // Installed on the RecyclerView itself, so it sees touches anywhere in the list, not only
        // on the swiped row.
        recyclerView?.setOnTouchListener(touchListener)
        touchHelper.attachToRecyclerView(recycler)
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = swipeThreshold

    /**
     * A fling must be five times the default speed to count, while the escape velocity is a tenth
     * of the default.
     */
    override fun getSwipeVelocityThreshold(defaultValue: Float): Float = defaultValue * 5

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float = defaultValue * 0.1f

    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        var newDX: Float
        val position: Int = viewHolder.adapterPosition
        val itemView: View = viewHolder.itemView

        // Position 0, or a holder with no adapter position (-1), is never drawn shifted and gets
        // no buttons, yet its position is still stored in swipedPosition.
        if (position <= 0) {
            swipedPosition = position
            return
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Only leftward drags reveal buttons; any other drag is drawn with the unchanged dX.
            if (dX < 0) {
                newDX = dX
                var buff: ArrayList<UnderlayButton>? = ArrayList()

                if (!buttonsCache.containsKey(position)) {
                    createButtons(viewHolder, buff!!)
                    buttonsCache[position] = buff!!
                } else {
                    buff = buttonsCache[position]
                }

                buff?.let {
                    // The drag is mapped onto a total button width of 200 per button. Example: dX
                    // -540 on a 1080-wide row with 2 buttons gives -540 * 2 * 200 / 1080 = -200.
                    val normalDx: Float = newDX * it.size.toFloat() * 200 / itemView.width.toFloat()
                    // The scaled offset is also what the item is drawn with
                    newDX = normalDx
                    drawButtons(canvas, itemView, it, position, normalDx)
                }
                super.onChildDraw(canvas, recyclerView, viewHolder, newDX, dY, actionState, isCurrentlyActive)
                return
            }
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    @Synchronized
    private fun notifyQueuedItems() {
        pendingRefresh?.run {
            while (isNotEmpty()) {
                poll()?.also { index ->
                    if (index > -1)
                        recyclerView?.adapter?.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Created buttons for recyclerviewholder
     */
    abstract fun createButtons(viewHolder: RecyclerView.ViewHolder, buttons: MutableList<UnderlayButton>)

    private fun drawButtons(canvas: Canvas, itemView: View, buttons: List<UnderlayButton>, viewPosition: Int, normalDx: Float) {
        var right = itemView.right.toFloat()
        // Each button gets an equal share of the revealed width; normalDx -200 with 2 buttons
        // gives 100 each.
        val dButtonWidth = -1 * normalDx / buttons.size.toFloat()

        // Buttons are laid out from the row's right edge leftward, so the first in the list sits
        // rightmost: from right - 100 to right, then from right - 200 to right - 100.
        buttons.forEach { button ->
            val left = right - dButtonWidth
            button.draw(canvas, RectF(left, itemView.top.toFloat(), right, itemView.bottom.toFloat()), viewPosition)
            right = left

        }
    }

    /**
     * LinkedList of Int whose add refuses a value already queued, so a position is never listed
     * twice; the other overrides pass straight to LinkedList.
     */
    class UniqueIntQueue : LinkedList<Int>() {

        /**
         * Add if absent element in queue
         */
        fun addIfAbsent(elem: Int): Boolean {
            return if (contains(elem)) false else super.add(elem)
        }

        fun containsItem(item: Int): Boolean {
            return super.contains(item)
        }

        fun count(): Int {
            return super.size
        }

        fun indexOfItem(item: Int): Int {
            return super.indexOf(item)
        }

        fun lastIndexOfItem(item: Int): Int {
            return super.lastIndexOf(item)
        }

        fun removeItem(item: Int): Boolean {
            return super.remove(item)
        }

        override val size: Int
            get() = count()

        override fun contains(element: Int) = containsItem(element)
        override fun indexOf(element: Int) = indexOfItem(element)
        override fun lastIndexOf(element: Int) = lastIndexOfItem(element)
        override fun remove(element: Int) = removeItem(element)
        override fun add(element: Int) = addIfAbsent(element)
    }

    /**
     * One coloured area with a centred icon that remembers where it was last drawn and for which
     * row, so a later tap can be matched to it.
     */
    class UnderlayButton(private val text: String, private val actionIcon: Bitmap, private val color: Int, private val clickListener: ButtonClickListener) {

        private var rect: RectF? = null
        private var position: Int = 0

        /**
         * Handle tapped event
         */
        fun handleTap(x: Float, y: Float): Boolean {
            // A button that has never been drawn has no rect and ignores every tap.
            if (rect != null && rect!!.contains(x, y)) {
                clickListener.onClick(position)
                return true
            }
            return false
        }

        /**
         * Draw buttons instance of color, text and icon
         */
        fun draw(canvas: Canvas, rect: RectF, position: Int) {

            val p = Paint()
            p.color = color
            canvas.drawRect(rect, p)

            val textBound = Rect()
            p.getTextBounds(text, 0, text.length, textBound)
            // Sum of the icon height, the text bounds height and a 10 pixel gap; the icon's top is
            // placed half of this above the rect's centre.
            val textHeight = 10f + actionIcon.height + textBound.height()

            canvas.drawBitmap(actionIcon, (rect.centerX() - actionIcon.width / 2).toFloat(), rect.centerY() - (textHeight / 2), null)

            // Saved for handleTap, which tests taps against this rect and reports this position.
            this.rect = rect
            this.position = position

        }
    }

    interface ButtonClickListener {
        fun onClick(pos: Int)
    }

}
