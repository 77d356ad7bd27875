/*
 * Draws a vertical page scrubber: a centered track, a marker for each visible ScrubMarker, a
 * draggable thumb and a history marker, and turns touches into page seeks reported through
 * SeekListener. Page indices map to a normalized [0, 1] value and then to a y coordinate inset by
 * topPadding. Every draw rebuilds tapCoverages and the accessibility rects, which onTouchEvent and
 * ScrubberAccessHelper read back. The usual order is setIcons and setMarkerIcon, then showPages,
 * then drawing, because onDraw dereferences the icons with !! and indexes scrubMarkers by the
 * thumb's page. A touch-down records the thumb page as historyLocation, drags move
 * normalizedMaxValue, and the up event reports historyLocation and the final page, snapped to any
 * marker band under the finger.
 */
package com.melvivik.vegareader.scrubber.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.ViewCompat
import androidx.customview.widget.ExploreByTouchHelper
import com.melvivik.vegareader.scrubber.density.DensityUtils
import com.melvivik.vegareader.scrubber.entry.ScrubMarker
import com.melvivik.vegareader.scrubber.entry.ScrubMarkerRegistry
import kotlin.math.roundToLong

class ScrubberBarV2(context: Context, attributeSet: AttributeSet?) : AppCompatImageView(context, attributeSet) {

    ///// Custom View Design /////

    enum class TapIcon {
        BOOKMARK,
        HISTORY
    }

    /**
     * Vertical hit band for one drawn marker: a y strictly between startY and stopY selects
     * pageIndex, both in onTouchEvent and in getVirtualViewAt.
     */
    data class UserTapCoverage(
            val pageIndex: Int,
            val startY: Float,
            val stopY: Float,
            val tapIcon: TapIcon = TapIcon.BOOKMARK)

    /**
     * Band recorded by the last unpressed draw of the history marker; while the view is pressed,
     * drawHistory reuses it so the history hit area stays where it was when the press began.
     */
    private var lastHistoryCoverage: UserTapCoverage? = null

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val pageReadPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var minPadding: Float = 0f
    private var topPadding: Float = 0f
    /**
     * Default band padding in pixels; setMarkerIcon replaces it with twice the marker height, so a
     * 20px marker gets a band from 20px above its top to 20px below its bottom, 60px in all.
     */
    private var tapPadding: Float = 20f
    /**
     * Same rule for the history band, derived from the history icon height in setIcons.
     */
    private var historyTapPadding: Float = 20f
    /**
     * Accessibility bounds of the markers drawn in the last frame, cleared and refilled by
     * drawPageMarkers.
     */
    var bookmarkRect = ArrayList<PageMarker>()
    var chapterHeadRect = ArrayList<PageMarker>()
    var bookAcc: PageMarker? = null
    var chapAcc: PageMarker? = null
    private val accessHelper: ExploreByTouchHelper = ScrubberAccessHelper()
    /**
     * Virtual view ids used by ScrubberAccessHelper; only ids 1 and 2 are listed as visible.
     */
    private val chapterId = 4
    private val bookmarkId = 3
    private val historyId = 2
    private val thumbId = 1
    var historyAcc: Rect? = null

    // normalized thumb positions
    private var normalizedMaxValue = 1.0
    /**
     * Fixed lower end of the range; it floors the thumb in setNormalizedMaxValue and is the top
     * position tested in touchModeAt.
     */
    private var normalizedMinValue = 0.0

    /**
     * Page index of the history marker in the page list
     * */
    var historyLocation = 0

    /**
     * Null when no touch is active or when the touch began away from both thumb and history; set
     * on ACTION_DOWN and cleared on up and cancel.
     */
    private var touchMode: ScrubberMode? = null
    /**
     * Id of the pointer whose y drives the thumb; it changes when pointers are added or when the
     * tracked one is lifted.
     */
    private var activePointerId = INVALID_POINTER_ID
    /**
     * Page the thumb last jumped to through setSelectedPage; drawPageMarkers leaves that page's
     * marker undrawn but still registers its tap band.
     */
    private var selectedPageIndex = -1

    /**
     * Per-page markers indexed by page; visible decides whether a marker, a highlighted thumb or a
     * highlighted history icon is drawn.
     */
    private var scrubMarkers: List<ScrubMarker> = ArrayList()
    /**
     * Source of the accessibility labels; its indices must cover every page the thumb and the
     * history marker can reach.
     */
    var pageList: List<ScrubMarker> = ArrayList()
    var pageLabelList: ArrayList<String>? = null
    private var rangeMin: Int = 0
    /**
     * Page range as doubles, copied from rangeMin and absoluteMaxValue by applyRange.
     */
    var absoluteMinValuePrim: Double = 0.0
    var absoluteMaxValuePrim: Double = 0.0
    var absoluteMaxValue: Int = 0

    // Marker icon drawn for marked pages on the bar
    private var markerIcon: Bitmap? = null

    // Thumb icon
    private var newLocationPressedIcon: Bitmap? = null
    private var newLocationIcon: Bitmap? = null
    /**
     * Half the thumb bitmap width also serves as the vertical hit tolerance in isTouchNear and
     * isTouchNearHistory.
     */
    private var thumbHalfWidth: Float = 0.toFloat()
    private var thumbHalfHeight: Float = 0.toFloat()
    var thumbAcc: Rect? = null

    // History icon
    private var historyIcon: Bitmap? = null
    private var scrollingHistoryIcon: Bitmap? = null

    // Highlight icons
    private var thumbHighlightIcon: Bitmap? = null
    private var historyHighlightIcon: Bitmap? = null

    // True while the thumb is being dragged
    private var scrubbing: Boolean = false
    private val pageReadMarkers: ArrayList<Int> = arrayListOf()

    /**
     * When true, no bitmaps are drawn; each marker, the history icon and the thumb are reported by
     * y through onDrawLabel instead.
     */
    private var drawingDelegated: Boolean = false
    /**
     * Set by showPages so the next onDraw moves the thumb to historyLocation; setSelectedPage
     * clears it so an explicit page is not overwritten.
     */
    private var pendingHistorySync: Boolean = false

    /**
     * Rebuilt on each draw, marker bands first and the history band last, so in the ACTION_UP scan
     * a matching history band overrides a marker band.
     */
    private var tapCoverages = ArrayList<UserTapCoverage>()
    /**
     * Page of the marker band hit by the last accessibility hover, or -1 when the hover missed
     * every band.
     */
    var bookmarkSelectedPageIndex: Int = -1
    private var seekListener: SeekListener? = null

    /**
     * MAX means the touch drags the thumb; HISTORY means the touch began on the history marker.
     */
    internal enum class ScrubberMode {
        MAX,
        HISTORY
    }

    /**
     * Callbacks fired from touch handling and drawing; pageTitle supplies a label when a page
     * marker has none.
     */
    interface SeekListener {
        fun pageTitle(page: Int): String?
        fun onDrawLabel(y: Float, label: String)
        fun onSeekPositionChanged(bar: ScrubberBarV2, startPage: Int?, stopPage: Int?)
        fun onScrubPreview(page: Int?)
        fun onScrubMove(page: Int, rawX: Float, rawY: Float)
        fun onScrubReset()
        fun onOverlayChanged(show: Boolean)
        fun onScrubbingChanged(isScrubbing: Boolean)
        fun onHistoryTouched(bar: ScrubberBarV2, page: Int?)
    }

    ///// Constructor /////
    init {
        ViewCompat.setAccessibilityDelegate(this, accessHelper)
        ViewCompat.hasAccessibilityDelegate(this)
        // topPadding adds half the thumb height to this edge padding.
        minPadding = DensityUtils.dpToPx(context, SCRUBBER_BAR_PADDING_VIEW_EDGE).toFloat()

        isFocusable = true
        isFocusableInTouchMode = true

        // Track paint
        paint.apply {
            // The color assigned next also sets the alpha, and the six-digit colors here are
            // opaque, so each paint ends up opaque; setting alpha after color would hide the
            // stroke. The other two paints follow the same order.
            alpha = 0
            style = Paint.Style.STROKE
            color = Color.parseColor("#9BA1AD")
            isAntiAlias = true
            // Stroke width is converted from dp, unlike the fixed pixel width of highlightPaint.
            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.84f, resources.displayMetrics)
        }

        pageReadPaint.apply {
            alpha = 0
            style = Paint.Style.STROKE
            color = Color.parseColor("#4F5561")
            isAntiAlias = true
            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.54f, resources.displayMetrics)
        }

        highlightPaint.apply {
            alpha = 0
            isAntiAlias = true
            color = Color.parseColor("#FFFFFF")
            style = Paint.Style.STROKE
            strokeWidth = 10.5f
        }
    }

    /**
     * Exposes thumb, history, bookmark and chapter as virtual accessibility nodes, using the rects
     * and bands recorded by the last draw.
     */
    inner class ScrubberAccessHelper : ExploreByTouchHelper((this@ScrubberBarV2)) {

        private val emptyRect = Rect(0, 0, 0, 0)

        /**
         * Page under the thumb, mapped the same way as valueToPage.
         */
        private val currentPage: Int
            get() = pageForValue(normalizedMaxValue)

        private val historyPage: Int
            get() = historyLocation

        private val currentPageLabel: String?
            get() = this@ScrubberBarV2.pageList[currentPage].label
                    ?: this@ScrubberBarV2.seekListener?.pageTitle(currentPage)

        private val bookmarkLabel: String?
            get() = labelAt(this@ScrubberBarV2.bookmarkSelectedPageIndex)

        private val historyLabel: String?
            get() = this@ScrubberBarV2.pageList[historyPage].label
                    ?: this@ScrubberBarV2.seekListener?.pageTitle(historyPage)

        /**
         * Out-of-range indices, including the -1 left by a missed hover, give an empty label.
         */
        private fun labelAt(i: Int): String? = when {
            i < 0 -> ""
            i >= this@ScrubberBarV2.pageList.size -> ""
            else -> this@ScrubberBarV2.pageList[i].label ?: this@ScrubberBarV2.seekListener?.pageTitle(i)
        }

        @Override
        protected override fun getVirtualViewAt(x: Float, y: Float): Int {
            // Reset first so that a hover hitting nothing leaves no bookmark selected.
            this@ScrubberBarV2.bookmarkSelectedPageIndex = -1
            when (touchModeAt(y)) {
                ScrubberMode.MAX -> {
                    invalidateVirtualView(thumbId)
                    return thumbId
                }
                ScrubberMode.HISTORY -> {
                    invalidateVirtualView(historyId)
                    return historyId
                }
                else -> {
                    // Reached only when touchModeAt finds neither thumb nor history; the first
                    // band containing y wins, and that may be the history band added by
                    // drawHistory.
                    for (u in this@ScrubberBarV2.tapCoverages) {
                        if (y > u.startY && y < u.stopY) {
                            this@ScrubberBarV2.bookmarkSelectedPageIndex = u.pageIndex
                            invalidateVirtualView(bookmarkId)
                            return bookmarkId
                        }
                    }
                }
            }
            // -1 is ExploreByTouchHelper's host id, so the hover falls to the bar itself.
            return -1
        }

        private fun pageForValue(value: Double): Int {
            // Rounds to two decimals, then truncates to a page.
            return (Math.round((this@ScrubberBarV2.absoluteMinValuePrim + value * (this@ScrubberBarV2.absoluteMaxValuePrim - this@ScrubberBarV2.absoluteMinValuePrim)) * 100) / 100.0).toInt()
        }

        private fun rectFor(virtualViewId: Int): Rect? {
            when {
                virtualViewId == thumbId ->
                    return thumbAcc
                virtualViewId == historyId ->
                    return historyAcc
                // Bounds of the marker on the hovered page, or an empty rect when no drawn marker
                // has that page.
                virtualViewId == bookmarkId -> {
                    for (marker in this@ScrubberBarV2.bookmarkRect) {
                        if (marker.index == this@ScrubberBarV2.bookmarkSelectedPageIndex) {
                            return marker.rect
                        }
                    }
                    return emptyRect
                }
                else -> {
                    if (virtualViewId == chapterId) {
                        return if (chapAcc != null) chapAcc?.rect else emptyRect
                    } else
                        return emptyRect
                }
            }
        }

        @Override
        protected override fun getVisibleVirtualViews(list: MutableList<Int>?) {
            // Adds ids 1 and 2, thumb and history; bookmark and chapter nodes appear only through
            // getVirtualViewAt. The list must be non-null.
            for (i in 1 until 3) list!!.add(i)
        }

        @Override
        protected override fun onPopulateNodeForVirtualView(virtualViewId: Int, node: AccessibilityNodeInfoCompat) {
            when {
                virtualViewId == thumbId -> {
                    node.setContentDescription((currentPageLabel.toString()))
                }
                virtualViewId == historyId -> {
                    node.setContentDescription(("Last Page Visited" + historyLabel))
                }
                virtualViewId == bookmarkId -> {
                    node.setContentDescription(("Bookmark " + bookmarkLabel))
                }
                virtualViewId == chapterId -> {
                    if (chapAcc != null) {
                        node.setContentDescription(ScrubMarkerRegistry.getLabelAt(chapAcc?.index!!))
                    }
                }
            }
            // Every node gets focus and click actions, though onPerformActionForVirtualView
            // handles none of them.
            node.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS)
            // Thumb and history bounds stay null until their first draw; zero bounds are used
            // until then.
            val rect = rectFor(virtualViewId)
            if (rect != null) {
                node.setBoundsInParent(rect)
            } else {
                node.setBoundsInParent(Rect(0, 0, 0, 0))
            }
            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK)
        }

        @Override
        protected override fun onPerformActionForVirtualView(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
            return false
        }
    }

    override fun dispatchHoverEvent(event: MotionEvent?): Boolean {
        // The helper sees the hover first so touch exploration reaches the virtual nodes; the
        // event must not be null.
        if (accessHelper.dispatchHoverEvent(event!!)) {
            return true
        }
        return super.dispatchHoverEvent(event)
    }

    private fun addTapCoverage(p: UserTapCoverage) {
        tapCoverages.add(p)
    }

    @Synchronized
    protected override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Thumb y taken before any pending history sync below; it ends the read-progress stroke.
        val pointQuery = valueToY(normalizedMaxValue)
        // Full-height track at the horizontal center; the darker progress stroke runs from the top
        // to the thumb and is hidden while dragging.
        canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), paint)
        if (!scrubbing) {
            canvas.drawLine(width / 2f, 0f, width / 2f, pointQuery, pageReadPaint)
        }
        drawPageMarkers(canvas)

        // Applies a showPages call once: the thumb jumps to the history page and the flag is
        // cleared.
        if (pendingHistorySync) {
            normalizedMaxValue = pageToNormalized(historyLocation)
            pendingHistorySync = false
        }

        // The thumb page must index scrubMarkers, so showPages has to supply pages before the
        // first draw; a visible marker on that page selects the highlighted thumb.
        val labeled: Boolean = scrubMarkers[valueToPage(normalizedMaxValue)].visible
        // True unless a MAX drag is active, which makes drawThumb pick newLocationIcon; during a
        // MAX drag it picks newLocationPressedIcon.
        val showThumnailCardPreviewOnDrag: Boolean = touchMode != ScrubberMode.MAX
        drawThumb(valueToY(normalizedMaxValue), showThumnailCardPreviewOnDrag, canvas, labeled)

        // The history icon is highlighted when its page is in range and carries a visible marker.
        drawHistory(canvas, (historyLocation in 0 until scrubMarkers.size && scrubMarkers[historyLocation].visible))

        seekListener?.onOverlayChanged(false)
    }

    /**
     * Both lists are cleared before adding, so bands and rects reflect only this frame;
     * drawHistory appends after this runs.
     */
    private fun drawPageMarkers(canvas: Canvas) {
        tapCoverages.clear()
        bookmarkRect.clear()
        for (i in 0 until scrubMarkers.size) {
            if (scrubMarkers[i].visible) {
                // Example: pages 0..9, height 200, topPadding 10: page 3 gives normalized 0.333
                // and y = 10 + 0.333 × 180 = 70, so a 20px marker spans 60 to 80.
                val markerY = pageToY(i)
                val markerTop = markerY - (markerIcon!!.height / 2f)
                val markerBottom = markerTop + markerIcon!!.height

                // The selected page's marker is hidden but stays tappable.
                if (i != selectedPageIndex) {
                    if (!this@ScrubberBarV2.drawingDelegated) {
                        canvas.drawBitmap(markerIcon!!, width / 2f - markerIcon!!.width / 2f, markerTop, paint)
                    } else {
                        seekListener?.onDrawLabel(pageToY(i), "Bookmarks")
                    }
                }
                addTapCoverage(UserTapCoverage(i, (markerTop - tapPadding / 2),
                        (markerBottom + tapPadding / 2)))
                // TalkBack
                val rect = Rect()
                // Accessibility bounds share the horizontal center of the drawn bitmap.
                rect.left = (width / 2f - markerIcon!!.width / 2f).toInt()
                rect.right = (width / 2f + markerIcon!!.width / 2f).toInt()
                rect.top = markerTop.toInt()
                rect.bottom = markerBottom.toInt()
                val accPage = PageMarker()
                accPage.index = i
                accPage.rect = rect
                bookmarkRect.add(accPage)
                // End TalkBack
            }
        }
    }

    private fun drawHistory(canvas: Canvas, chapter: Boolean) {
        val location = valueToPage(normalizedMaxValue)
        // Nothing is drawn or registered when the thumb sits on the history page, and historyAcc
        // then keeps its previous rect.
        if (location != historyLocation) {
            val historyY = pageToY(historyLocation)
            // The scrolling icon is used while dragging, the highlight icon when the history page
            // is marked, and the plain icon otherwise; whichever is chosen must have been set.
            val bitmap = when {
                scrubbing -> scrollingHistoryIcon!!
                chapter -> historyHighlightIcon!!
                else -> historyIcon!!
            }

            val left = width / 2f - bitmap.width / 2f
            val top = historyY - bitmap.width / 2f
            if (historyLocation >= 0) {
                if (!this@ScrubberBarV2.drawingDelegated) {
                    canvas.drawBitmap(bitmap, left, top, paint)
                } else {
                    seekListener?.onDrawLabel(top, "History")
                }
            }
            // The band spans historyTapPadding centered on top, the icon's upper edge.
            val historyCoverage = UserTapCoverage(historyLocation,
                    (top - historyTapPadding / 2), (top + historyTapPadding / 2),
                    TapIcon.HISTORY)
            // While pressed, the band from before the press is reused so a drag cannot shift it;
            // if there is no earlier band, none is added.
            if (isPressed) {
                lastHistoryCoverage?.let { item ->
                    addTapCoverage(UserTapCoverage(item.pageIndex, item.startY, item.stopY,
                            TapIcon.HISTORY))
                }
            } else {
                addTapCoverage(historyCoverage)
                lastHistoryCoverage = historyCoverage
            }

            // historyAcc refers to this rect before its fields are filled; the bottom edge lies
            // half the bitmap height below historyY.
            Rect().let { rect ->
                historyAcc = rect
                rect.left = (left).toInt()
                rect.top = top.toInt()
                rect.right = (width / 2f + bitmap.width / 2f).toInt()
                rect.bottom = (historyY + bitmap.height / 2f).toInt()
            }
        }
    }

    private fun drawThumb(y: Float, pressed: Boolean, canvas: Canvas, chapter: Boolean) {
        // Highlighted when the thumb page is marked; otherwise pressed picks newLocationIcon and
        // not pressed picks newLocationPressedIcon. The chosen bitmap must have been set.
        val bitmap = (if (chapter) thumbHighlightIcon else if (pressed) newLocationIcon else newLocationPressedIcon)!!
        thumbHalfWidth = 0.5f * bitmap.width
        thumbHalfHeight = 0.5f * bitmap.height
        // topPadding follows the bitmap drawn last, so valueToY and yToNormalized in later touches
        // use this frame's thumb height.
        topPadding = minPadding + thumbHalfHeight

        val left = width / 2f - bitmap.width / 2f

        // TalkBack
        val rect = Rect()
        thumbAcc = rect

        rect.left = left.toInt()
        rect.right = (width / 2f + bitmap.width / 2f).toInt()
        rect.top = (y - thumbHalfHeight).toInt()
        rect.bottom = (y + thumbHalfHeight).toInt()
        // End TalkBack

        if (!this@ScrubberBarV2.drawingDelegated) {
            canvas.drawBitmap(bitmap, left, y - thumbHalfHeight, paint)
        } else {
            seekListener?.onDrawLabel(y - thumbHalfHeight, "Thumb")
        }
    }

    @Synchronized
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Mode 0 is MeasureSpec.UNSPECIFIED, which gets a 126 by 200 pixel default; EXACTLY and
        // AT_MOST both take the spec size.
        val i = if (View.MeasureSpec.getMode(widthMeasureSpec) != 0) View.MeasureSpec.getSize(widthMeasureSpec) else 126

        val j = if (View.MeasureSpec.getMode(heightMeasureSpec) != 0)
            View.MeasureSpec.getSize(heightMeasureSpec) else 200

        this@ScrubberBarV2.setMeasuredDimension(i, j)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled bar consumes nothing, leaving the gesture to the parent.
        if (!this@ScrubberBarV2.isEnabled) {
            return false
        }

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // Remember where we started (for dragging)
                historyLocation = valueToPage(normalizedMaxValue)
                // The pointer at the last index becomes the active one.
                activePointerId = event.getPointerId(event.pointerCount - 1)
                touchY = event.getY(event.findPointerIndex(activePointerId))

                val mode = touchModeAt(touchY)
                touchMode = mode
                when {
                    // Touch away from the thumb: the thumb jumps to the touched page, then falls
                    // through to the shared pressed-and-scrubbing setup below.
                    mode == null -> {
                        // Jump the thumb to the touched position
                        touchMode = ScrubberMode.MAX
                        setSelectedPage(valueToPage(yToNormalized(this@ScrubberBarV2.touchY)))
                        startScrubbing()
                        moveToPointer(event)
                        disallowParentIntercept()
                    }
                    // Only a history touch returns early; touchMode stays HISTORY, so if later
                    // moves of this gesture reach this view, ACTION_MOVE starts scrubbing.
                    mode == ScrubberMode.HISTORY -> {
                        // Just Notify and nothing more
                        seekListener?.onHistoryTouched(this@ScrubberBarV2, historyLocation)
                        return super.onTouchEvent(event)
                    }
                }
                isPressed = true
                invalidate()
                startScrubbing()
                moveToPointer(event)
                disallowParentIntercept()
                seekListener?.onScrubbingChanged(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Move the object that is being dragged
                if (touchMode != null) {
                    when {
                        // The thumb follows the pointer clamped, but the preview uses an unclamped
                        // ratio: a pointer above topPadding or below height minus topPadding
                        // resets the preview instead of moving it.
                        scrubbing -> {
                            moveToPointer(event)
                            seekListener?.let { vi ->
                                vi.onScrubPreview(newPageNumber)
                                val bottom: Float = event.getY(event.findPointerIndex(activePointerId))
                                // Example: height 200, topPadding 10, pointer y 5 gives p = -5 /
                                // 180 < 0, so onScrubReset runs.
                                val p = (bottom - topPadding).toDouble() / (height - 2 * topPadding)
                                if (p < 0 || p > 1) {
                                    vi.onScrubReset()
                                } else {
                                    vi.onScrubMove(newPageNumber, event.rawX, event.rawY)
                                }
                            }
                        }
                        else -> {
                            // A move in a tracked gesture that is not yet scrubbing starts
                            // scrubbing, as ACTION_DOWN does.
                            setPressed(true)
                            invalidate()
                            startScrubbing()
                            moveToPointer(event)
                            disallowParentIntercept()
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (scrubbing) {
                    moveToPointer(event)
                    stopScrubbing()
                    setPressed(false)
                    seekListener?.onOverlayChanged(true)
                    accessHelper.invalidateVirtualView(thumbId)
                    // Type 1 is AccessibilityEvent.TYPE_VIEW_CLICKED, announced for the thumb
                    // after a drag.
                    accessHelper.sendEventForVirtualView(thumbId, 1)
                } else {
                    // Touch up when we never crossed the touch slop threshold -> should be interpreted as a tap-seek
                    startScrubbing()
                    moveToPointer(event)
                    stopScrubbing()
                }
                touchMode = null
                // invalidate only schedules a draw, so the scan below reads tapCoverages from the
                // previous frame.
                invalidate()
                seekListener?.let { vi ->
                    var stopPage: Int = newPageNumber
                    val bottom = event.y
                    // Every band is checked and the last match wins, so a release on a marker or
                    // history band snaps to its page.
                    for (u in tapCoverages) {
                        if (bottom > u.startY && bottom < u.stopY) {
                            stopPage = u.pageIndex
                        }
                    }
                    vi.onSeekPositionChanged(this@ScrubberBarV2, historyLocation, stopPage)
                    vi.onScrubReset()
                }
                seekListener?.onScrubbingChanged(false)
            }
            MotionEvent.ACTION_CANCEL -> {
                if (scrubbing) {
                    // A cancel reports no seek position, only that scrubbing ended.
                    stopScrubbing()
                    setPressed(false)
                    seekListener?.onScrubbingChanged(false)
                }
                touchMode = null
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                handlePointerUp(event)
                invalidate()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                val index = event.pointerCount - 1
                touchY = event.getY(index)
                activePointerId = event.getPointerId(index)
                invalidate()
            }
        }
        return true
    }

    /**
     * Pairs a page index with the pixel bounds of its marker, for accessibility.
     */
    class PageMarker {
        var rect: Rect? = null
        var index: Int = 0
    }

    // Maps p to y-position for canvas drawing.
    private fun pageToY(p: Int): Float {
        return valueToY(pageToNormalized(p))
    }

    // Converts a y-position in the canvas to the corrersponding value in the [0, 1] range.
    private fun yToNormalized(y: Float): Double {
        // A view too short for the padding maps every y to 0.
        return if (0.0f >= height - 2 * topPadding) 0.0
        else {
            // Example: height 200, topPadding 10: y 100 gives (100 - 10) / 180 = 0.5, and y 250
            // clamps to 1.
            Math.min(1.0, Math.max(0.0, (y - topPadding).toDouble() / (height - 2 * topPadding)))
        }
    }

    // Maps value to y-position for canvas drawing.
    private fun valueToY(x: Double): Float {
        return (topPadding + x * (height - 2 * topPadding)).toFloat()
    }

    // Maps a normalized value in the [0, 1] range to the corresponding page number.
    private fun valueToPage(value: Double): Int {
        // Rounds to two decimals, then truncates: with pages 0..9, value 0.5 gives 4.5 and page 4,
        // while 0.9995 gives 8.9955, which rounds to 9.0 and page 9.
        return (((absoluteMinValuePrim + value * (absoluteMaxValuePrim - absoluteMinValuePrim)) * 100).roundToLong() / 100.0).toInt()
    }

    // Maps p to a normalized value in the [0, 1] range.
    private fun pageToNormalized(p: Int): Double {
        // A single-page range maps every page to 0 instead of dividing by zero.
        return if (0.0 != absoluteMaxValuePrim - absoluteMinValuePrim) {
            (p - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim)
        } else
            0.0
    }

    // Checks if the touch is near the y-position of the given value.
    private fun isTouchNear(touchY: Float, value: Double): Boolean {
        // Compares a vertical distance with half the thumb width; this is the hit tolerance for
        // both thumb ends.
        return Math.abs(touchY - valueToY(value)) <= thumbHalfWidth
    }

    private fun isTouchNearHistory(touchY: Float): Boolean {
        // Snaps the touch to a page first, so the tolerance is measured between page positions
        // rather than from the raw y.
        val pageY = valueToPage(yToNormalized(touchY))
        val historyValue = historyLocation
        val thumbY = pageToY(pageY)
        val historyY = pageToY(historyValue)
        return Math.abs(historyY - thumbY) <= thumbHalfWidth
    }

    private fun startScrubbing() {
        scrubbing = true
    }

    private fun stopScrubbing() {
        scrubbing = false
    }

    // Moves the thumb to the y-position of the active pointer.
    private fun moveToPointer(event: MotionEvent) {
        // The active pointer id must be present in the event for its index lookup to succeed.
        setNormalizedMaxValue(yToNormalized(event.getY(event.findPointerIndex(activePointerId))))
    }

    // Page number at the thumb position.
    private val newPageNumber: Int
        get() = valueToPage(normalizedMaxValue)

    // The current touch y position.
    private var touchY = 0f

    fun updateHistoryLocation(location: Int, reposition: Boolean) {
        historyLocation = location
        invalidate()
    }

    private fun touchModeAt(touchY: Float): ScrubberMode? {
        val inLowerThumbRange = isTouchNear(touchY, normalizedMinValue)
        val inUpperThumbRange = isTouchNear(touchY, normalizedMaxValue)
        val inHistoryThumbRange = isTouchNearHistory(touchY)
        return when {
            // When the thumb sits near the top, both tests match; a touch in the lower half of the
            // view then counts as a tap away from the thumb, otherwise as a thumb grab.
            inLowerThumbRange && inUpperThumbRange -> if (touchY / height > 0.5f) null else ScrubberMode.MAX
            // History wins only where the thumb does not match, so an overlapping thumb and
            // history marker resolve to MAX.
            inHistoryThumbRange && !inUpperThumbRange -> ScrubberMode.HISTORY
            inUpperThumbRange -> ScrubberMode.MAX
            else -> null
        }
    }

    private fun disallowParentIntercept() {
        // Make sure the parent does not intercept events so we can handle the events again if the user
        // is currently handling events that started near a thumb.
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    fun setOnScrubberSeekBarChangeListener(listener: SeekListener) {
        seekListener = listener
        // The new listener is told the current position at once, with the history page as both
        // start and stop.
        listener.onSeekPositionChanged(this@ScrubberBarV2, historyLocation, historyLocation)
    }

    fun setDrawingDelegated(value: Boolean) {
        drawingDelegated = value
    }

    // Handles the logic required for removing the event one of the pointers was handled
    private fun handlePointerUp(ev: MotionEvent) {
        // This is the action's pointer index; getPointerId maps it to an id.
        val pointerId = ev.action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
        val othersPointerId = ev.getPointerId(pointerId)
        if (othersPointerId == activePointerId) {
            // This was our active pointer going up. Choose a new active pointer
            val newPointerIndex = if (pointerId == 0) 1 else 0
            touchY = ev.getY(newPointerIndex)
            activePointerId = ev.getPointerId(newPointerIndex)
        }
    }

    fun showPages(location: Int, pages: List<ScrubMarker>) {
        // The thumb jumps to location on the next draw, and the page range becomes [0, pages.size
        // - 1].
        this@ScrubberBarV2.pendingHistorySync = true
        scrubMarkers = pages
        historyLocation = location
        setRangeValues(pages.size - 1)
    }

    fun refresh() {
        invalidate()
    }

    fun updatePageList(pageList: List<ScrubMarker>) {
        this@ScrubberBarV2.pageList = pageList
    }

    fun updatePages(pages: List<ScrubMarker>) {
        // Replaces the markers without touching the page range set by showPages.
        scrubMarkers = pages
    }

    fun updatePageLabels(labels: ArrayList<String>?) {
        pageLabelList = labels
    }

    // Sets the page range to [0, i].
    private fun setRangeValues(i: Int) {
        rangeMin = 0
        absoluteMaxValue = i
        applyRange()
    }

    // Sets the normalized thumb position.
    private fun setNormalizedMaxValue(value: Double) {
        // The value is clamped first against normalizedMinValue, then into [0, 1].
        normalizedMaxValue = Math.max(0.0, Math.min(1.0, Math.max(value, normalizedMinValue)))
        invalidate()
    }

    fun setPageReadMarkers(pageReadMarkers: List<Int>) {
        this@ScrubberBarV2.pageReadMarkers.clear()
        this@ScrubberBarV2.pageReadMarkers.addAll(pageReadMarkers)
        invalidate()
    }

    // Moves the thumb to the given page
    fun setSelectedPage(p: Int) {
        // Cleared so that a pending showPages sync does not pull the thumb back to the history
        // page on the next draw.
        selectedPageIndex = p
        this@ScrubberBarV2.pendingHistorySync = false
        this@ScrubberBarV2.normalizedMaxValue = pageToNormalized(p)
        invalidate()
    }

    private fun applyRange() {
        absoluteMinValuePrim = rangeMin.toDouble()
        absoluteMaxValuePrim = absoluteMaxValue.toDouble()
    }

    fun refreshWith(showGlyphs: Boolean) {
        invalidate()
    }

    //////////////////////////////
    // Icon management
    //////////////////////////////
    fun setMarkerIcon(marker: Bitmap, markerHighlighted: Bitmap) {
        this@ScrubberBarV2.markerIcon = marker
        if (marker.height > 0) {
            // Non-positive heights keep the previous padding.
            tapPadding = marker.height * 2f
        }
    }

    fun setHighlightIcons(highlightIconForHistory: Bitmap?, highlightIconForThumb: Bitmap?) {
        this@ScrubberBarV2.historyHighlightIcon = highlightIconForHistory
        this@ScrubberBarV2.thumbHighlightIcon = highlightIconForThumb
    }

    fun setIcons(historyIcon: Bitmap, scrollingHistoryIcon: Bitmap, newLocationIcon: Bitmap, newLocationIconPressed: Bitmap) {
        this@ScrubberBarV2.newLocationPressedIcon = newLocationIconPressed
        this@ScrubberBarV2.newLocationIcon = newLocationIcon
        this@ScrubberBarV2.historyIcon = historyIcon
        this@ScrubberBarV2.scrollingHistoryIcon = scrollingHistoryIcon
        // Thumb half sizes come from the pressed icon so hit tests work before the first draw;
        // drawThumb then overwrites them from the bitmap it draws.
        thumbHalfWidth = 0.5f * newLocationIconPressed.width
        thumbHalfHeight = 0.5f * newLocationIconPressed.height
        topPadding = minPadding + thumbHalfHeight
        if (historyIcon.height > 0) {
            historyTapPadding = historyIcon.height * 2f
        }
    }

    fun setHighlightColor(color: Int) {
        highlightPaint.color = color
        invalidate()
    }

    fun setStripePattern(stripePatternBitmap: Bitmap) {
        // Do nothing
    }

    fun setStripesVisible(visible: Boolean) {
        // Do nothing
    }

    fun setStripesHighlighted(highlighted: Boolean) {
        // Do nothing
    }

    companion object {
        // Initial id of the pointer tracked by onTouchEvent().
        private const val INVALID_POINTER_ID = 255
        // Y padding applied at the top and the bottom of the view
        private const val SCRUBBER_BAR_PADDING_VIEW_EDGE = 0
    }
}
