/*
 * Draws vertical highlight bars beside highlighted image or text views by adding thin colored
 * views to a FrameLayout overlay, one per highlight and selected resource. Both entry points post
 * their work to the highlighted view, skip drawing when the overlay already holds a child with the
 * same tag, then compute a bar height and a top offset. For highlights that span several
 * resources, computeLineMode picks a top, middle or bottom mode. adjustForAnchor, adjustForEdge or
 * adjustForPadding then stretch the bar across paddings, margins and enclosing boxes so that the
 * split parts join. initDensity must run first, because it sets the shared bar width that every
 * bar uses.
 */
package com.dratetia.altair.sdk.highlight

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.text.Layout
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.highlight2.HighlightedChildInfo
import com.dratetia.altair.sdk.highlight2.HighlightedInfo
import com.dratetia.altair.sdk.highlight2.ViewHierarchyInfo
import com.dratetia.altair.sdk.model.ContentListElement
import com.dratetia.altair.sdk.model.ListElement

object HighlightBars {

    @JvmStatic
    var enabled = true

    // Width of a highlight bar in pixels, set by initDensity
    @JvmStatic
    var density = -1
        /**
         * Only initDensity writes it. Until then it is -1, which FrameLayout.LayoutParams reads as
         * MATCH_PARENT width.
         */
        private set

    @JvmStatic
    fun consumeInteger(i: Int?) {}

    @JvmStatic
    fun consumeBoolean(b: Boolean) {}

    @JvmStatic
    fun consumeString(s: String?) {}

    @JvmStatic
    fun animateTranslationX(view: View) {
        // Slides the view from its resting position to 40 px right. Because the start value is
        // fixed at 0, calling again snaps it back before animating.
        val animator = ObjectAnimator.ofFloat(view, "translationX", 0f, 40f)
        animator.duration = 500 // Duration in milliseconds
        animator.start()
    }

    @JvmStatic
    fun drawHighlightBar(
        highlightedInfo: HighlightedInfo,
        highlightedChildInfo: HighlightedChildInfo,
        viewHierarchyInfo: ViewHierarchyInfo,
        drawLineView: FrameLayout
    ) {
        // The cast throws ClassCastException if the hierarchy info holds anything other than an
        // ImageView.
        val view = viewHierarchyInfo.highlightedView as ImageView

        // Posting runs the measuring later on the view's UI thread instead of during this call,
        // when height and positions may still be zero.
        view.post {
            // If a highlight is split into different highlightedChildInfo, we avoid adding
            // multiple instances of the same highlight to the drawLineView
            if (!hasChildWithTag(
                    drawLineView,
                    highlightedInfo.highlight.id + highlightedChildInfo.selectedResId
                )
            ) {
                // For an image the bar starts out covering the whole view height, and the offset
                // starts at the view's own top edge.
                var height: Int = view.height

                var offset = 0

                val rootParent: View? = viewHierarchyInfo.rootParent

                // Only a highlight over a single resource is offset by its position in the root parent
                if (rootParent != null
                    && highlightedInfo.highlight.selectedResourceIds.size == 1
                ) {
                    // Example: a view at top 30 inside a container whose top is 200 in the root
                    // parent gives offset 230.
                    offset += computeViewOffset(view, rootParent)
                }

                // Nested highlights
                // We check the mode and compute/adjust the height and padding of the current highlight
                if ((highlightedInfo.highlight.selectedResourceIds.size > 1 && rootParent != null)) {
                    // Mode 0 (top) bars are stretched upward to the enclosing box or root, and
                    // mode 2 (bottom) bars downward. Mode 1 bars only grow by padding and margins.
                    val lineMode = computeLineMode(
                        highlightedInfo,
                        highlightedChildInfo,
                        viewHierarchyInfo
                    )
                    // Top, bottom or middle position
                    if (lineMode == 0 || lineMode == 2) {

                        // Anchor highlight and aside
                        if (highlightedInfo.element is ContentListElement || highlightedInfo.element is ListElement) {
                            // List and aside content is measured against its box layout rather
                            // than against the root parent.
                            val anchorModeResult = adjustForAnchor(
                                lineMode, viewHierarchyInfo, highlightedChildInfo,
                                view, height, offset
                            )
                            height = anchorModeResult.first
                            offset = anchorModeResult.second
                        } else {
                            // Adjust padding and offset for all splits, edge of parent box
                            val edgeModeResult = adjustForEdge(
                                lineMode,
                                viewHierarchyInfo,
                                highlightedChildInfo,
                                view,
                                height,
                                offset
                            )
                            height = edgeModeResult.first
                            offset = edgeModeResult.second
                        }
                    } else {
                        // Adjust padding/offset for middle splits
                        offset += computeViewOffset(view, rootParent)
                        // Middle parts grow into the view's own padding and margins where
                        // neighbouring parts continue. A first element extends down only, a last
                        // element extends up and moves its top up by the same amount, and any
                        // other extends both ways.
                        val paddingTop: Int = view.paddingTop
                        var height1 = height
                        val paddingBottom: Int = view.paddingBottom

                        val topMargin =
                            if (view.layoutParams is ViewGroup.MarginLayoutParams) (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin else 0
                        val bottomMargin =
                            if (view.layoutParams is ViewGroup.MarginLayoutParams) (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin else 0

                        if (highlightedChildInfo.isFirstElement) {
                            height1 += paddingBottom + bottomMargin
                        } else if (highlightedChildInfo.isLastElement) {
                            // Example: paddingTop 8, topMargin 4, height 100 and offset 50 for a
                            // last element give height 112 and offset 38, so the bottom stays at
                            // 150.
                            height1 += paddingTop + topMargin
                            offset -= paddingTop + topMargin
                        } else {
                            height1 += paddingBottom + paddingTop + topMargin + bottomMargin
                            offset -= paddingTop + topMargin
                        }

                        // The same extension is applied again with the direct parent's padding and
                        // margins.
                        val paddingResult = adjustForPadding(
                            viewHierarchyInfo,
                            highlightedChildInfo,
                            height1,
                            offset
                        )
                        height = paddingResult.first
                        offset = paddingResult.second
                    }
                }

                // Without a context no bar is created. Because no tagged child is added, a later
                // call for the same highlight will try again.
                val context: Context? = highlightedInfo.context
                if (context != null) {
                    val res: Resources = context.getResources()
                    val lineView = View(context)
                    lineView.setBackgroundColor(
                        ResourcesCompat.getColor(
                            res,
                            R.color.vertical_bar_color,
                            null
                        )
                    )

                    // Note: All positioning is done from the top left corner
                    // topMargin is the y position
                    val width: Int = ViewGroup.LayoutParams.MATCH_PARENT
                    val layoutParams = ViewGroup.LayoutParams(
                        width,
                        height
                    )
                    lineView.setLayoutParams(layoutParams)
                    // hasChildWithTag matches on this tag, so it must be built the same way as in
                    // the check above.
                    lineView.setTag(highlightedInfo.highlight.id + highlightedChildInfo.selectedResId)

                    // The bar is density pixels wide and placed offset pixels below the overlay's
                    // top. addView applies these params to the child in place of the ones set
                    // above.
                    val frameLayoutParams = FrameLayout.LayoutParams(density, height)
                    frameLayoutParams.topMargin = offset

                    drawLineView.addView(lineView, frameLayoutParams)
                }
            }
        }
    }

    @JvmStatic
    fun drawHighlightWhenReady(
        highlightedInfo: HighlightedInfo,
        highlightedChildInfo: HighlightedChildInfo,
        viewHierarchyInfo: ViewHierarchyInfo,
        drawLineView: FrameLayout
    ) {
        // The cast throws ClassCastException if the highlighted view is not a TextView.
        val view = viewHierarchyInfo.highlightedView as TextView

        // On API 23 and below, the view's onPreDraw is called directly and the bar is posted only
        // when it returns true. Newer versions post straight away.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if (view.onPreDraw()) {
                postHighlightBar(
                    view,
                    highlightedInfo,
                    highlightedChildInfo,
                    viewHierarchyInfo,
                    drawLineView
                )
            }
        } else {
            postHighlightBar(
                view,
                highlightedInfo,
                highlightedChildInfo,
                viewHierarchyInfo,
                drawLineView
            )
        }
    }

    /**
     * Text counterpart of drawHighlightBar. It measures the selected character range from the
     * TextView's layout instead of using the full view height. It then applies the same
     * single-resource offset, nested-mode and padding rules and adds a clickable bar.
     */
    private fun postHighlightBar(
        view: TextView,
        highlightedInfo: HighlightedInfo,
        highlightedChildInfo: HighlightedChildInfo,
        viewHierarchyInfo: ViewHierarchyInfo,
        layout: FrameLayout
    ) {
        view.post {
            // If a highlight is split into different highlightedChildInfo, we avoid adding
            // multiple instances of the same highlight to the drawLineView
            if (!hasChildWithTag(
                    layout,
                    highlightedInfo.highlight.id + highlightedChildInfo.selectedResId
                )
            ) {
                // Text containing a line break ends one offset earlier
                val end: Int = if (highlightedInfo.highlight.highlightText != null
                    && highlightedInfo.highlight.highlightText.contains("\n")
                ) highlightedInfo.endOffSet - 1 else highlightedInfo.endOffSet


                // Example: offsets 10 to 42 on highlight text that contains a newline measure the
                // lines holding offsets 10 and 41.
                val pairHeightOffset =
                    measureTextLine(view, highlightedInfo.startOffSet, end, layout)

                var height: Int = pairHeightOffset.first
                var offset: Int = pairHeightOffset.second

                // No text layout yet
                if (height == -1 || offset == -1) {
                    // Returning leaves no tagged bar, so a later call can draw the highlight once
                    // the TextView has a layout.
                    return@post
                }

                val rootParent: View? = viewHierarchyInfo.rootParent

                // Only a highlight over a single resource is offset by its position in the root parent
                if (rootParent != null
                    && highlightedInfo.highlight.selectedResourceIds.size == 1
                ) {
                    offset += computeViewOffset(view, rootParent)
                }

                // Nested highlights
                // We check the mode and compute/adjust the height and padding of the current highlight
                if ((highlightedInfo.highlight.selectedResourceIds.size > 1 && rootParent != null)) {
                    val lineMode = computeLineMode(
                        highlightedInfo,
                        highlightedChildInfo,
                        viewHierarchyInfo
                    )

                    // Top, bottom or middle position
                    if (lineMode == 0 || lineMode == 2) {

                        // Anchor highlight and aside
                        if (highlightedInfo.element is ContentListElement || highlightedInfo.element is ListElement) {
                            val anchorModeResult = adjustForAnchor(
                                lineMode, viewHierarchyInfo, highlightedChildInfo,
                                view, height, offset
                            )
                            height = anchorModeResult.first
                            offset = anchorModeResult.second
                        } else {
                            // Adjust padding and offset for all splits, edge of parent box
                            val edgeModeResult = adjustForEdge(
                                lineMode,
                                viewHierarchyInfo,
                                highlightedChildInfo,
                                view,
                                height,
                                offset
                            )
                            height = edgeModeResult.first
                            offset = edgeModeResult.second
                        }
                    } else {
                        // Adjust padding/offset for middle splits
                        offset += computeViewOffset(view, rootParent)
                        val paddingTop: Int = view.paddingTop
                        val paddingBottom: Int = view.paddingBottom

                        val topMargin =
                            if (view.layoutParams is ViewGroup.MarginLayoutParams) (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin else 0
                        val bottomMargin =
                            if (view.layoutParams is ViewGroup.MarginLayoutParams) (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin else 0

                        if (highlightedChildInfo.isFirstElement) {
                            height += paddingBottom + bottomMargin
                        } else if (highlightedChildInfo.isLastElement) {
                            height += paddingTop + topMargin
                            offset -= paddingTop + topMargin
                        } else {
                            height += paddingBottom + paddingTop + topMargin + bottomMargin
                            offset -= paddingTop + topMargin
                        }

                        val paddingResult =
                            adjustForPadding(viewHierarchyInfo, highlightedChildInfo, height, offset)
                        height = paddingResult.first
                        offset = paddingResult.second
                    }
                }

                val context: Context? = highlightedInfo.context
                if (context != null) {
                    val res = context.resources
                    val lineView = View(context)
                    lineView.setBackgroundColor(
                        ResourcesCompat.getColor(
                            res,
                            R.color.vertical_bar_color,
                            null
                        )
                    )

                    // Note: All positioning is done from the top left corner
                    // topMargin is the y position
                    val width: Int = ViewGroup.LayoutParams.MATCH_PARENT

                    val layoutParams = ViewGroup.LayoutParams(width, height)
                    lineView.setLayoutParams(layoutParams)
                    lineView.setTag(highlightedInfo.highlight.id + highlightedChildInfo.selectedResId)

                    val frameLayoutParams = FrameLayout.LayoutParams(density, height)
                    frameLayoutParams.topMargin = offset
                    // A clickable view consumes touches on the bar, so they don't reach views
                    // beneath. Image bars are not made clickable.
                    lineView.setClickable(true)

                    layout.addView(lineView, frameLayoutParams)
                }
            }
        }
    }


    // Line modes: 0 top, 1 middle or full, 2 bottom
    private fun computeLineMode(
        highlightedInfo: HighlightedInfo,
        highlightedChildInfo: HighlightedChildInfo,
        viewHierarchyInfo: ViewHierarchyInfo
    ): Int {

        // When the hierarchy gives no child position, the mode is inferred from the element's
        // classNames. Matching the first name marks a top part and matching the last name marks a
        // bottom part, unless the child is the highlight's own first or last element.
        if ((viewHierarchyInfo.childPosition == -1) || (viewHierarchyInfo.totalChild == -1)) {
            val classNames = highlightedInfo.element?.classNames

            return if (classNames != null && classNames.size > 1) {
                // List and aside elements span several views but behave as a single one
                if (highlightedInfo.element is ContentListElement || highlightedInfo.element is ListElement) {
                    // List and aside elements are treated as middle parts here, so their bars get
                    // padding extensions rather than anchor stretching.
                    1
                } else {
                    val lastItem = classNames.size - 1
                    // Example: with classNames [a, b, c], selectedResId a and not the first
                    // element gives 0, selectedResId c and not the last element gives 2, and b
                    // gives 1.
                    if (classNames[0] != null && highlightedChildInfo.selectedResId == classNames[0] && !highlightedChildInfo.isFirstElement) {
                        0
                    } else if (classNames[lastItem] != null && highlightedChildInfo.selectedResId == classNames[lastItem] && !highlightedChildInfo.isLastElement) {
                        2
                    } else 1
                }
            } else {
                // A single class name, or none, leaves nothing to join, so the part is treated as
                // middle.
                1
            }
        } else {

            val totalChild = viewHierarchyInfo.totalChild
            val childPosition = viewHierarchyInfo.childPosition


            // Example: totalChild 4 and childPosition 3, not the last element, gives 2. With a
            // single child, position 0 gives 0 unless it is the first element, then 2 unless it is
            // also the last, otherwise 1.
            return if (childPosition == 0 && !highlightedChildInfo.isFirstElement) {
                0
            } else if (childPosition == totalChild - 1 && !highlightedChildInfo.isLastElement) {
                2
            } else {
                1
            }
        }
    }

    /**
     * Returns the height and top of the text between two character offsets inside the TextView.
     * The span runs from the ascent of the first line to the bottom of the last line, and the
     * result is (-1, -1) when no layout exists yet. Example: baseline 40 with ascent -30 gives top
     * 10, and a last-line bottom of 100 gives height 90.
     */
    private fun measureTextLine(
        view: TextView,
        startOffset: Int,
        endOffset: Int,
        layout: FrameLayout
    ): Pair<Int, Int> {
        var height: Int
        var offset: Int
        val textLayout: Layout? = view.getLayout()

        if (textLayout == null) {
            return Pair(-1, -1)
        }

        val startIndexBottomView: Int = textLayout.getLineForOffset(startOffset)

        val baseline: Int =
            (textLayout.getLineBaseline(startIndexBottomView)
                    + textLayout.getLineAscent(startIndexBottomView))

        val endIndexBottomView: Int = textLayout.getLineForOffset(endOffset)

        val textLayoutBottomPoint: Int = textLayout.getLineBottom(endIndexBottomView)

        height = textLayoutBottomPoint - baseline
        offset = baseline
        return Pair(height, offset)
    }

    // Sum of the tops of the view and its ancestors up to the given parent
    private fun computeViewOffset(view: View, parent: View?): Int {

        // Recursion stops when the direct parent is the target. If the target is never met, tops
        // are summed up the whole parent chain. Example: top 20 in a parent at top 50 inside the
        // target gives 70.
        if (view.parent === parent) return view.getTop()
        return view.getTop() + (if (view.parent != null) computeViewOffset(
            view.parent as View,
            parent
        ) else 0)
    }

    // 0 Top
    // 2 Bottom
    private fun adjustForAnchor(
        mode: Int,
        viewHierarchyInfo: ViewHierarchyInfo,
        highlightedChildInfo: HighlightedChildInfo,
        view: View,
        height: Int,
        offset: Int
    ): Pair<Int, Int> {

        var relativeHeight = height
        var relativeOffset = offset

        // The box is the parent of asideChildParent, and the positions below are measured relative
        // to it.
        val asideOrAnchorLayout: ViewGroup? = viewHierarchyInfo.asideChildParent?.parent as ViewGroup?

        // Nothing to adjust without the box layout
        if (asideOrAnchorLayout == null) {
            return Pair(relativeHeight, relativeOffset)
        }

        if (mode == 0) {
            val scrollViewHeight =
                computeViewOffset(view, viewHierarchyInfo.rootParent)

            val boxLayoutHeight =
                if (asideOrAnchorLayout != null) computeViewOffset(
                    view,
                    asideOrAnchorLayout as View?
                ) else 0

            // Top mode moves the bar to the box's top and grows it by the view's distance below
            // the box top. Example: a view 300 below the root parent and 120 below the box adds
            // 180 to the offset and 120 to the height.
            relativeOffset += scrollViewHeight - boxLayoutHeight
            relativeHeight += boxLayoutHeight
            // Unless this is the last element, the bar also covers the view's bottom padding and
            // margin to meet the next part.
            if (!highlightedChildInfo.isLastElement) {
                relativeHeight += (view.getPaddingBottom()
                        + (if (view.layoutParams is ViewGroup.MarginLayoutParams) (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin else 0))
            }

        } else if (mode == 2) {
            val scrollViewHeight =
                computeViewOffset(view, viewHierarchyInfo.rootParent)

            // This is the space left in the box below the view. Example: box height 500, a view
            // 120 below the box top and a view height of 200 give 180.
            val boxLayoutHeight = asideOrAnchorLayout.getHeight() - (computeViewOffset(
                view,
                asideOrAnchorLayout as View?
            )
                    + view.getHeight())
            // The bar starts at the view's position in the root parent and grows down to the box's
            // bottom.
            relativeOffset += scrollViewHeight
            relativeHeight += boxLayoutHeight
            // Unless this is the first element, the bar also reaches up over the view's top
            // padding and margin, moving its start up by the same amount.
            if (!highlightedChildInfo.isFirstElement) {
                val paddingTop = view.getPaddingTop()
                var extraTop = paddingTop + (if (view.layoutParams is ViewGroup.MarginLayoutParams) (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin else 0)
                relativeHeight += extraTop
                relativeOffset -= extraTop
            }
        }

        return Pair(relativeHeight, relativeOffset)
    }

    /**
     * Extends height and offset by the direct parent's padding and margins. It uses the same
     * first, last and middle rule applied to the view itself, and returns the values unchanged
     * when there is no direct parent.
     */
    private fun adjustForPadding(
        viewHierarchyInfo: ViewHierarchyInfo,
        highlightedChildInfo: HighlightedChildInfo,
        height1: Int,
        offset: Int
    ): Pair<Int, Int> {

        var height = height1
        var relativeOffset = offset

        val directParent: View? = viewHierarchyInfo.directParent
        if (directParent != null) {
            val paddingTop = directParent.getPaddingTop()
            val paddingBottom = directParent.getPaddingBottom()

            val topMargin =
                if (directParent.layoutParams is ViewGroup.MarginLayoutParams) (directParent.layoutParams as ViewGroup.MarginLayoutParams).topMargin else 0
            val bottomMargin =
                if (directParent.layoutParams is ViewGroup.MarginLayoutParams) (directParent.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin else 0


            if (highlightedChildInfo.isFirstElement) {
                height += paddingBottom + bottomMargin
            } else if (highlightedChildInfo.isLastElement) {
                height += paddingTop + topMargin
                relativeOffset -= paddingTop + topMargin
            } else {
                height += paddingBottom + paddingTop + topMargin + bottomMargin
                relativeOffset -= paddingTop + topMargin
            }
        }
        return Pair(height, relativeOffset)
    }

    /**
     * Stretches a top or bottom part to the edge of the root parent. Mode 0 adds the view's
     * distance from the root's top to the height without moving the offset, so the bar starts near
     * the root's top. Mode 2 moves the offset to the view's position and adds the space between
     * the view and the root's bottom. Example in mode 0: a view 200 below the root, text top 10
     * and height 50 give offset 10 and height 250, ending at 260. Other modes return the inputs
     * unchanged.
     */
    private fun adjustForEdge(
        mode: Int,
        viewHierarchyInfo: ViewHierarchyInfo,
        highlightedChildInfo: HighlightedChildInfo,
        view: View,
        height2: Int,
        offset: Int
    ): Pair<Int, Int> {

        var height = height2
        var relativeOffset = offset

        if (mode == 0) {

            height += computeViewOffset(view, viewHierarchyInfo.rootParent)

            // Only non-last parts extend downward through the view's and the direct parent's
            // padding and margins.
            if (!highlightedChildInfo.isLastElement) {
                height += (view.getPaddingBottom()
                        + (if (view.layoutParams is ViewGroup.MarginLayoutParams) (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin else 0))

                val paddingResult =
                    adjustForPadding(viewHierarchyInfo, highlightedChildInfo, height, relativeOffset)
                height = paddingResult.first
                relativeOffset = paddingResult.second
            }
        } else if (mode == 2) {
            val scrollViewHeight =
                computeViewOffset(view, viewHierarchyInfo.rootParent)
            // Callers reach mode 2 only with a non-null rootParent, which the !! relies on.
            // Example: root height 800, a view 500 below its top and a view height of 100 add 200.
            height = (height
                    + (viewHierarchyInfo.rootParent!!.height - (computeViewOffset(
                view,
                viewHierarchyInfo.rootParent
            )
                    + view.height)))
            relativeOffset += scrollViewHeight
            if (!highlightedChildInfo.isFirstElement) {
                val paddingTop: Int = (view.getPaddingTop()
                        + (if (view.layoutParams is ViewGroup.MarginLayoutParams) (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin else 0))

                // The view's top padding and margin are added before the parent's, shifting the
                // start up by the same amount that the height grows.
                val paddingResult =
                    adjustForPadding(viewHierarchyInfo, highlightedChildInfo, height + paddingTop, relativeOffset - paddingTop)
                height = paddingResult.first
                relativeOffset = paddingResult.second
            }
        }

        return Pair(height, relativeOffset)
    }

    // Check if any child has that tag
    private fun hasChildWithTag(parent: ViewGroup, tag: String?): Boolean {
        // This is a linear scan of the overlay's children. A child with no tag compares as the
        // text null, and the match ignores case.
        for (i in 0 until parent.childCount) {
            val child: View = parent.getChildAt(i)
            if (child.tag.toString().equals(tag, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    // Computes the bar width once from the screen density
    @JvmStatic
    fun initDensity(context: Context) {
        // Runs only while density is still negative, so later calls keep the first value.
        if (HighlightBars.density < 0) {
            val dm: DisplayMetrics? = context.resources?.getDisplayMetrics()
            // This is the number of dpi;
            val density: Int = dm?.densityDpi ?: 320

            // Example: 480 dpi gives 15, and 240 or 160 gives 8. A value not listed, such as 420,
            // gives 16. The 320 fallback, used without display metrics, gives 15.
            if (density == DisplayMetrics.DENSITY_XXXHIGH || density == DisplayMetrics.DENSITY_XXHIGH || density == DisplayMetrics.DENSITY_XHIGH) {
                HighlightBars.density = 15
            } else if (density == DisplayMetrics.DENSITY_HIGH) {
                HighlightBars.density = 8
            } else if (density == DisplayMetrics.DENSITY_MEDIUM || density == DisplayMetrics.DENSITY_LOW) {
                HighlightBars.density = 8
            } else {
                HighlightBars.density = 16
            }
        }
    }

}
