/*
 * Holds one content card in a RecyclerView. bind asks the ContentDetailHost for a page view, puts
 * it in the card's FrameLayout with a top margin taken from the offsets table, and hooks a gesture
 * detector onto the inner RecyclerView found by contentTag. Gestures that the detector handles on
 * that inner list, and qualifying card clicks, call reportScroll, which turns the first visible
 * row and its scroll amount into an onPageSelected callback. Scroll gestures that reach either end
 * of the inner list set the host's expanding flag and reapply the margin. screenWidth lives in the
 * companion, is shared by all holders, and stays 0 until create has run.
 */
package com.dratetia.aquila.quickview.ui.content

import android.content.res.Resources
import android.content.res.TypedArray
import android.util.Log
import android.util.SparseIntArray
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.quickview.ContentDetailHost
import com.dratetia.aquila.quickview.PageClickListener
import com.dratetia.aquila.quickview.R
import com.dratetia.aquila.quickview.model.Page2

/**
 * The holder is its own click and long-click listener; bind registers it on the card.
 */
class ContentDetailViewHolder(contentDetailView: View) : RecyclerView.ViewHolder(contentDetailView),
    View.OnClickListener, View.OnLongClickListener {

    /**
     * Set from outside. Every use is null-safe, so callbacks are skipped while this is unset.
     */
    var callback: PageClickListener? = null
    /**
     * Supplies page views and the expand state. Page creation, stack direction and expanding
     * checks are skipped while this is null.
     */
    var contentProvider: ContentDetailHost? = null
    private var touchListener: RecyclerView.OnItemTouchListener? = null
    private var page: Page2? = null
    private var contentView: View? = null
    private var contentTag: String? = null
    /**
     * Top margins keyed by adapter position. fallbackKey names the entry to use when the current
     * position has none.
     */
    private var offsets: SparseIntArray? = null
    /**
     * Used only to scale the reported scroll offset in reportScroll.
     */
    private var maxHeight: Int = 0
    private var fallbackKey: Int = 0
    /**
     * Fed by the item touch listener on the inner list, and dispatches to ContentGestureListener.
     */
    private val gestureDetector: GestureDetector = GestureDetector(contentDetailView.context, ContentGestureListener())

    /**
     * Reports the page position from the inner list's first child. If more than 150 px of that
     * child still shows, it reports that item and how far it has scrolled off, scaled by maxHeight
     * / screenWidth. Otherwise it reports the next item with offset 0.
     */
    private fun reportScroll() {
        val taggedView = contentView?.findViewWithTag<View>(contentTag)
        val itemIndex: Int
        var scrollOffset: Int
        if (taggedView is RecyclerView) {
            val firstChild = taggedView.getChildAt(0)
            if (firstChild != null) {
                // Pixels of the first child hidden above its bottom edge. For example, height 400
                // and bottom 300 give 100; with maxHeight 800 and screenWidth 1000 the integer
                // result is 80.
                scrollOffset = firstChild.height - firstChild.bottom
                if (firstChild.bottom > 150) {
                    itemIndex = (taggedView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    scrollOffset = maxHeight * scrollOffset / screenWidth
                } else {
                    itemIndex = (taggedView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() + 1
                    scrollOffset = 0
                }
            } else {
                // An empty inner list reports item 0 at offset 0.
                itemIndex = 0
                scrollOffset = 0
            }
            // Nothing is reported until bind has set a page.
            page?.let {
                callback?.onPageSelected(it.pageId, false, adapterPosition, itemIndex, scrollOffset)
            }
        }
        else {
            Log.e("ContentDetailViewHolder", R.string.quickview_viewtype_error.toString())
        }
    }

    // Sets the item height from the given height after a short delay, once the content has been laid out.
    fun adjustItemHeight(newHeight: Int, animation: Boolean) {
        contentView?.let {
            val contentRecyclerView = it.findViewWithTag<View>(contentTag)
            if (contentRecyclerView is RecyclerView) {
                val layoutManager: LinearLayoutManager =
                    contentRecyclerView.layoutManager as LinearLayoutManager
                val context = it.context
                // The status bar height counts as 0 when the system has no such dimension.
                val resourceId =
                    Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
                val statusBarHeight: Int
                if (resourceId > 0) {
                    val sbHeight = Resources.getSystem().getDimensionPixelSize(resourceId)
                    statusBarHeight = sbHeight
                } else {
                    statusBarHeight = 0
                }
                val taValue: TypedArray =
                    context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
                val actionBarHeight = (taValue?.getDimension(0, 0f)?.toInt()) ?: 0
                taValue.recycle()
                // When animating, only the action bar is subtracted. For example, newHeight 2000,
                // status bar 60 and action bar 150 give 1790 without animation and 1850 with it.
                val maxAdjHeight =
                    newHeight - (if (!animation) statusBarHeight + actionBarHeight else actionBarHeight)
                // Resets to wrap content so that the delayed check below measures the card's
                // natural height.
                itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                itemView.requestLayout()
                itemView.postDelayed(object : Runnable {
                    override fun run() {
                        // For fewer than 10 items, the card keeps wrap content only when its
                        // measured height is neither maxAdjHeight nor at least newHeight. Every
                        // other case pins the card to newHeight.
                        if (layoutManager.itemCount < 10) {
                            if ((itemView.height != maxAdjHeight)) {
                                if (itemView.height < newHeight) {
                                    itemView.layoutParams.height =
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                } else {
                                    itemView.layoutParams.height = newHeight
                                }
                            } else {
                                itemView.layoutParams.height = newHeight
                            }
                        } else {
                            itemView.layoutParams.height = newHeight
                        }
                        itemView.requestLayout()
                        // The inner list stacks from its end when the host's expanded position is
                        // after this card.
                        contentProvider?.let { provider ->
                            val startFromBottom =
                                provider.getExpandedPosition() > adapterPosition
                            (contentRecyclerView.layoutManager as LinearLayoutManager).setStackFromEnd(
                                startFromBottom
                            )
                        }
                    }
                }, 100)
            }
        }
    }

    /**
     * Builds a listener that only intercepts. A gesture the detector reports as handled triggers
     * reportScroll and is withheld from the inner list.
     */
    private fun initTouchListener() {
        touchListener = object : RecyclerView.OnItemTouchListener {

            override fun onInterceptTouchEvent(rv: RecyclerView, motionEvent: MotionEvent): Boolean {
                // onSingleTapUp returns true while the holder has a position, so taps on a bound
                // card land here.
                if (gestureDetector.onTouchEvent(motionEvent)) {
                    reportScroll()
                    return true
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, motionEvent: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

        }
    }
    // -----------------------------------------------------------------------------------------
    // View Overrides
    // -----------------------------------------------------------------------------------------

    override fun onClick(view: View?) {
        // Reports only when the card's top is below the viewport top and this position's stored
        // offset is at least the visible height below the card. For example, viewport 1000 and y
        // 700 give cardBottom 300, so an offset of 400 reports. A missing offset counts as 0.
        if (view == itemView) {
            contentProvider?.let {
                // The viewport is the list that shows the cards.
                val viewportHeight = (itemView.parent as View).height
                val cardBottom = viewportHeight - itemView.y
                if (itemView.y > 0 && ((offsets?.get(adapterPosition) ?:0) >= cardBottom)) {
                    reportScroll()
                }
            }
        }
    }

    /**
     * Consumes only long clicks on the card itself.
     */
    override fun onLongClick(view: View?): Boolean {
        if (view == itemView) {
            callback?.onPageLongClick(adapterPosition)
            return true
        }
        return false
    }

    // -----------------------------------------------------------------------------------------
    // Public API
    // -----------------------------------------------------------------------------------------

    fun bind(
        thisPage: Page2,
        maxHeightValue: Int,
        fallbackY: Int,
        tagName: String?,
        offsetIds: SparseIntArray?
    ) {
        // Stores the state that reportScroll, onClick and the gesture listener read later.
        this.offsets = offsetIds
        this.page = thisPage
        this.maxHeight = maxHeightValue
        this.fallbackKey = fallbackY
        this.contentTag = tagName
        val itemLayoutView = itemView as FrameLayout
        // A new page view is requested on every bind. When none comes back, the previous child
        // stays in place.
        contentView = contentProvider?.createPageView(thisPage, adapterPosition, screenWidth)
        // Check for a previous view already attached to detail, if one exists remove it.
        contentView?.let {
            // Clears the card before adding, so a recycled holder shows only the new page.
            itemLayoutView.removeAllViews()
            itemLayoutView.addView(contentView)
        }

        if (itemLayoutView.getChildAt(0) != null) {
            val childV = itemLayoutView.getChildAt(0)
            val cRecentParams = childV.layoutParams as FrameLayout.LayoutParams
            // Uses the offset for this position if present; otherwise the entry at fallbackKey.
            // SparseIntArray.get gives 0 when that is absent too, and a null table also gives 0.
            val index: Int = if ((offsets != null) && offsets!!.indexOfKey(adapterPosition) >= 0) {
                offsets!![adapterPosition]
            } else {
                offsets?.get(fallbackKey) ?: 0
            }
            // Changes the child's existing params in place: only the top margin changes and the
            // bottom margin becomes 0.
            cRecentParams.setMargins(cRecentParams.leftMargin, index, cRecentParams.rightMargin, 0)
        }
        (itemView as FrameLayout).let {
            it.setOnClickListener(this)
            it.setOnLongClickListener(this)
        }
        val s = contentView?.findViewWithTag<View>(contentTag)
        // The touch listener is attached only when the tagged view is a RecyclerView.
        if (s is RecyclerView) {
            initTouchListener()
            touchListener?.let {
                s.addOnItemTouchListener(it)
            }
        }
    }

    // -----------------------------------------------------------------------------------------
    // Factory
    // -----------------------------------------------------------------------------------------

    companion object ContentDetailFactory {

        /**
         * Display width minus the inflated card's left and right margins, recomputed on each
         * create. For example, 1080 with margins of 16 and 16 gives 1048.
         */
        private var screenWidth: Int = 0

        fun create(parent: ViewGroup): ContentDetailViewHolder {
            val contentView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_quickview_content, parent, false) as FrameLayout
            val layoutParams = contentView.layoutParams
            screenWidth = contentView.context.resources.displayMetrics.widthPixels
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                screenWidth -= (layoutParams.leftMargin + layoutParams.rightMargin)
            }
            return ContentDetailViewHolder(contentView)
        }


    }

    // -----------------------------------------------------------------------------------------
    // Gesture Listener
    // -----------------------------------------------------------------------------------------

    private inner class ContentGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onLongPress(event: MotionEvent?) {
            super.onLongPress(event)
            // A long press inside the inner list is reported the same way as a long click on the
            // card.
            callback?.onPageLongClick(adapterPosition)
        }

        override fun onScroll(
            e1: MotionEvent?,
            distanceX: MotionEvent,
            dx: Float,
            dy: Float
        ): Boolean {
            var (atEndOfContent, atBeginningOfContent) = Pair(false, false)
            contentProvider?.let {
                // While the host is already expanding, the edge checks are skipped.
                if (it.isExpanding()) {
                    return super.onScroll(e1, distanceX, dx, dy)
                }
            }
            val cr = contentView?.findViewWithTag<RecyclerView>(contentTag)
            val layoutManager = cr?.layoutManager as LinearLayoutManager
            val itemCount = layoutManager.itemCount
            val firstPos = layoutManager.findFirstVisibleItemPosition()
            val lastPos = layoutManager.findLastVisibleItemPosition()
            // The end is reached when the last item is visible and dy is not negative.
            if (lastPos == itemCount.minus(1) && dy >= 0) {
                atEndOfContent = true
            }
            val firstView = layoutManager.getChildAt(0)
            firstView?.let {
                // The beginning is reached when scrolling with negative dy, item 0 is first, and
                // its top lies within 10 px of the list top.
                if (dy < 0 && firstPos == 0 && it.top < 10 && it.top > -10) {
                    atBeginningOfContent = true
                }
            }
            // only need to enlarge/fit the detail view in these two cases
            if (atBeginningOfContent || atEndOfContent) {
                // Marks the host as expanding, which makes later scrolls skip these checks until
                // the host clears it.
                contentProvider?.setExpanding(true)
                val itemLayoutView = itemView as FrameLayout
                if (itemLayoutView.getChildAt(0) != null) {
                    val childV = itemLayoutView.getChildAt(0)
                    val cRecentParams = childV.layoutParams as FrameLayout.LayoutParams
                    val index: Int =
                        if (offsets != null && offsets!!.indexOfKey(adapterPosition) >= 0) {
                            offsets!![adapterPosition]
                        } else {
                            (offsets?.get(fallbackKey) ?: 0)
                        }
                    cRecentParams.setMargins(
                        cRecentParams.leftMargin,
                        index,
                        cRecentParams.rightMargin,
                        0
                    )
                    val childV1 = itemLayoutView.getChildAt(0)
                    // Reassigning the params, unlike the in-place change in bind, makes the child
                    // take the new margin in a layout pass.
                    childV1.layoutParams = cRecentParams
                }
            }
            return super.onScroll(e1, distanceX, dx, dy)
        }

        override fun onSingleTapUp(event: MotionEvent): Boolean {
            // Without an adapter position the tap is not consumed, so the intercept path does not
            // report.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                itemView.onTouchEvent(event)
                return true
            }

            return false
        }

    }

}
