/*
 * Renders one row of an expandable table of contents. bind stores the item and an optional
 * listener and then calls setData. setData fills the title from HTML with semantic spans, indents
 * it by content type and offset, and shows or hides the expand indicator and a section count. A
 * click hands the bound item back to the listener. The child views are looked up lazily on first
 * use, and setData relies on item, so bind must run before any drawing of data.
 */
package com.dratetia.ada.scheduledreadingview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.ada.scheduledreadingview.R
import com.dratetia.ada.scheduledreadingview.listeners.ItemExpandListener
import com.dratetia.ada.scheduledreadingview.model.ContentLevel
import com.dratetia.ada.scheduledreadingview.model.ExpandableItem
import com.dratetia.ada.scheduledreadingview.switchmap.buildSemanticSpannable
import com.dratetia.ada.scheduledreadingview.switchmap.fromHtmlString
import com.dratetia.ada.scheduledreadingview.switchmap.goneViews
import com.dratetia.ada.scheduledreadingview.switchmap.showViews

class DayTocItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        FrameLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * Because attachToRoot is true, inflate returns this FrameLayout, so every lookup below
     * searches this view's own children.
     */
    private val itemView = LayoutInflater.from(context).inflate(R.layout.day_view_item, this, true)

    private lateinit var item: ExpandableItem
    private var listener: ItemExpandListener? = null

    /**
     * This is the title's own params object; setData changes its left margin and then assigns it
     * back so the new margin is applied.
     */
    private val marginParams by lazy {
        titleView.layoutParams as MarginLayoutParams
    }
    private val imgExpIndicator by lazy {
        itemView.findViewById<ImageView>(R.id.imgExpandIndicator)
    }
    private val titleView by lazy {
        itemView.findViewById<TextView>(R.id.tvTitle)
    }
    private val partMargin by lazy {
        context.resources.getDimension(R.dimen.ada_exp_part_margin)
    }
    private val itemMargin by lazy {
        context.resources.getDimension(R.dimen.ada_day_item_margin)
    }
    private val sectionCountView by lazy {
        itemView.findViewById<TextView>(R.id.tvSection)
    }

    /**
     * When the item is deeper than checkLevel, no view is touched and the row keeps whatever it
     * showed before.
     */
    private fun setData(checkLevel: Int) {
        val expandableSubItemList = item.expandableSubItemList
        // A null sub-list counts as empty, so such an item gets neither an indicator nor a section
        // count.
        val result = expandableSubItemList ?: emptyList()

        // A checkLevel of -1 renders the item whatever its level
        if (item.level > checkLevel && checkLevel != -1) return
        val title = item.title
        val html = fromHtmlString(title)
        val semanticSpan = item.semantics.buildSemanticSpannable(html)
        titleView.apply {
            setText(semanticSpan, TextView.BufferType.SPANNABLE)
            contentDescription = html.toString()
        }
        // Non-PART items indent by offset steps, e.g. partMargin 16px, itemMargin 8px, offset 2
        // gives 16 + 2*8 = 32; the pixel Float is truncated by toInt.
        marginParams.leftMargin = if (item.type == ContentLevel.PART) {
            partMargin
        } else {
            partMargin + (item.offset * itemMargin)
        }.toInt()
        titleView.layoutParams = marginParams

        if (result.isNotEmpty()) {
            if (item.isExpanded) {
                imgExpIndicator.setImageResource(R.drawable.exp_collapse_ic)
                imgExpIndicator.contentDescription = context.getString(R.string.ada_expandedState)
            } else {
                imgExpIndicator.setImageResource(R.drawable.exp_expand_ic)
                imgExpIndicator.contentDescription = context.getString(R.string.ada_collapsedState)
            }
            // When level equals checkLevel the indicator's visibility is left as it was, not set
            // here.
            if (item.level != checkLevel) {
                showViews(imgExpIndicator)
            }
            if (item.level == 1) {
                showViews(sectionCountView)
                val section = "${context.getString(R.string.ada_section)}"
                // The label is the sub-item count, a space, then the section string, e.g. 3
                // sub-items gives "3 " followed by that text.
                val count = "${item.expandableSubItemList?.size}" + " " + section
                sectionCountView.text = count
            } else {
                goneViews(sectionCountView)
            }
        } else {
            goneViews(imgExpIndicator)
            goneViews(sectionCountView)
        }

    }

    /**
     * The click handler is registered only for a non-null listener; a later bind with null keeps
     * the handler, but onClick then finds no listener and does nothing.
     */
    fun bind(itemData: ExpandableItem, listener: ItemExpandListener?, checkLevel: Int) {
        this.item = itemData
        this.listener = listener?.also {
            setOnClickListener(this)
        }
        setData(checkLevel)
    }

    /**
     * The cast holds because the handler is only ever set on this view.
     */
    override fun onClick(v: View?) {
        listener?.onItemExpanded((v as DayTocItemView).item)
    }

}
