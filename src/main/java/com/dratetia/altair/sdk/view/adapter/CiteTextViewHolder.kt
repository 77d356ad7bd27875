/*
 * Renders a ContentBlock of cited text as column blocks followed by a list that may be nested,
 * numbered or bulleted. A bind clears the views it added last time, appends each column through
 * PufViewUtils, then builds a tree of vertical LinearLayouts by mutual recursion. buildListLayout
 * walks a block's items, buildNestedBlocks walks an item's cells and recurses into sub-lists, and
 * buildTextBlock turns an item's citations into one SelectableTextView. All three share the
 * itemNumber counter, so the order in which text blocks are built decides their numbers.
 */
package com.dratetia.altair.sdk.view.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.content.ContentBlock
import com.dratetia.altair.sdk.util.puf.PufViewUtils
import com.dratetia.altair.sdk.view.CitationViewHolder

class CiteTextViewHolder private constructor(
    itemView: View,
    textSelectionListener: TextSelectionListener
) : CitationViewHolder(itemView) {

    private val context: Context
    private val container: LinearLayout
    /**
     * Next number for an ordered text block. It is incremented after each rendered text block,
     * saved and restored around nested lists, and reset to 1 when a bind finishes.
     */
    private var itemNumber = 1
    /**
     * Counts the children that come from the inflated layout itself, once, so that binds remove
     * only the views they appended.
     */
    private val baseChildCount: Int

    init {
        container = itemView.findViewById(R.id.cite_header_container)
        context = container.context
        baseChildCount = container.childCount
    }

    override fun getLayoutResId(): Int = 0

    override fun getContentNode(): BaseElement? {
        return null
    }

    override fun onElementChanged(element: ContentUrnReference) {

    }

    override fun bindElement(
        element: BaseElement,
        isFirst: Boolean,
        topMargin: Float,
        isLast: Boolean,
        hasDivider: Boolean,
        scrollViewPadding: Float
    ) {
        val contentBlock = element as ContentBlock
        // Removes every child past the original ones. If the container holds exactly
        // baseChildCount children, the count is 0 and nothing is removed.
        container.removeViews(baseChildCount, container.childCount - baseChildCount)
        contentBlock.columns?.let {
            it.forEach {
                PufViewUtils.addBlockView(container, it)
            }
        }
        val layout = buildListLayout(contentBlock, 0)
        if (layout != null) {
            // Views added by an earlier bind are removed at the start of each bind.
            container?.addView(layout)
        }
        // Resetting here, after the build, means the next bind of this reused holder starts
        // numbering at 1.
        itemNumber = 1
    }

    /**
     * Builds one vertical layout for a block's items. Each item can yield a nested block from its
     * cells and then a text block from its citations, added in that order.
     */
    private fun buildListLayout(contentBlock: ContentBlock, leftMargin: Int): LinearLayout? {
        val contentBlockList = contentBlock.items ?: return null
        val contentLayout = LinearLayout(context)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.leftMargin = leftMargin
        contentLayout.layoutParams = layoutParams
        contentLayout.orientation = LinearLayout.VERTICAL

        contentBlockList.forEach {
            // An item without its own caption3 inherits the list's, and this value is what its
            // cells are rendered with; the item's own text block below is passed the list's
            // caption3.
            val caption3 = if (it.caption3 === null) {
                contentBlock.caption3
            } else {
                it.caption3
            }

            val nestedBlock = buildNestedBlocks(it, leftMargin, caption3)
            if (nestedBlock != null) {
                contentLayout.addView(nestedBlock)
            }
            val textBlock = buildTextBlock(it, leftMargin, contentBlock.caption3, itemNumber)
            if (textBlock != null) {
                contentLayout.addView(textBlock)
                itemNumber++
            }
        }
        return contentLayout
    }

    /**
     * Returns null when the block has no citations. Each citation is converted to inline text and
     * appended in order to one builder. All citations of the block therefore appear in a single
     * selectable TextView, with links made clickable by LinkMovementMethod.
     */
    private fun buildTextBlock(
        contentBlock: ContentBlock,
        leftMargin: Int,
        captionID: String?,
        number: Int
    ): LinearLayout? {
        val contentBlockList = contentBlock.citations ?: return null

        val layout = LinearLayout(context)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.leftMargin = leftMargin
        layout.layoutParams = layoutParams
        layout.orientation = LinearLayout.VERTICAL

        val builder = SpannableStringBuilder()
        val holder = SelectableTextView(context)
        holder.movementMethod = LinkMovementMethod.getInstance()

        contentBlockList.forEach {
            val textBlockString = PufViewUtils.buildInlineText(it, assetLookup)
            textBlockString?.let { builderString ->
                val spans =
                    builderString.getSpans(0, builderString.length, ForegroundColorSpan::class.java)
                if (spans != null) {
                    builder.append(builderString)
                } else {
                    builder.append(builderString.toString())
                }
            }
        }

        // captionID picks the marker: unordered gets a bullet span over the first character, any
        // other non-null value gets a number prefix, and null leaves the text unmarked.
        captionID?.let {
            if ("unordered" == captionID) {
                // The appended space gives the builder at least one character, so the span over
                // 0..1 is valid even when no citation produced text.
                builder.append(" ")
                builder.setSpan(LeadingMarginBullet(30, Color.BLACK, radius = 8F), 0, 1, 0x21)
            } else {
                // For example, number 3 gives the prefix "3. ". The span then indents every line
                // after the first by 66 pixels while the first line starts at the edge.
                builder.insert(0, "$number. ")
                builder.setSpan(LeadingMarginSpan.Standard(0, 66), 0, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        (holder as TextView).text = builder
        layout.addView((holder))
        return layout
    }

    /**
     * Builds a vertical layout from a block's cells. textBlock cells become text blocks numbered
     * from the shared counter, and list cells recurse into buildListLayout with the left margin
     * increased by 30. Cells of other types are skipped, and the method returns null when the
     * block has no cells.
     */
    private fun buildNestedBlocks(
        contentBlock: ContentBlock,
        leftMargin: Int,
        caption3: String?
    ): LinearLayout? {
        val contentBlockList = contentBlock.cells ?: return null

        val contentLayout = LinearLayout(context)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.leftMargin = leftMargin
        contentLayout.layoutParams = layoutParams
        contentLayout.orientation = LinearLayout.VERTICAL

        contentBlockList.forEach {
            if (it.type.equals("textBlock")) {
                val textBlock = buildTextBlock(it, leftMargin, caption3, itemNumber)
                if (textBlock != null) {
                    contentLayout.addView(textBlock)
                    itemNumber++
                }
            } else if (it.type.equals("list")) {
                val savedNumber = itemNumber
                val listBlock = buildListLayout(it, leftMargin + 30)
                if (listBlock != null) {
                    contentLayout.addView(listBlock)
                    // Restoring the counter after a nested list undoes the numbers it takes up
                    // here, so numbering resumes where it left off. For example, if the counter is
                    // 3 before the nested list and the list renders one block, the counter is back
                    // at 3 afterwards.
                    itemNumber = savedNumber
                }
            }
        }
        return contentLayout
    }

    override fun onViewAttached() {
    }

    override fun onRecycle() {
    }

    override fun onDetach() {
    }

    override fun onUnbind() {
    }

    override fun isHighlightEnabled(): Boolean {
        return false
    }

    override fun onHighlightSelected(highlight: CITHighlight) {
    }

    override fun createHighlightInfoAt(highlightId: Int): HighlightInfo? {
        return null
    }

    override fun createHighlightViewAt(
        text: String,
        charStart: Int,
        charEnd: Int,
        highlightId: Int
    ): View? {
        return null
    }

    override fun onHighlightAdded(highlight: CITHighlight) {
    }

    override fun onHighlightRemoved(highlight: CITHighlight) {
    }

    override fun onResourceSelected(resourceId: String) {
    }

    companion object Factory {
        fun create(
            parent: ViewGroup,
            textSelectionListener: TextSelectionListener
        ): CiteTextViewHolder {
            val container = CitationViewHolder.createFrameContainer(parent)
            val inflater = LayoutInflater.from(parent.context)

            // This inflates the same header layout as CiteHeaderViewHolder; the list views are
            // added to that layout at bind time.
            val view = inflater.inflate(R.layout.cite_header_title, container)
            return CiteTextViewHolder(view, textSelectionListener)
        }
    }
}
