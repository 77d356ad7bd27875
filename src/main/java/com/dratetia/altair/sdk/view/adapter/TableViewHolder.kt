/*
 * Binds a table element into a header line, a caption and a grid RecyclerView whose cells come
 * from a CardAdapter built on every bind. bindElement stores the highlight flag and line-height
 * scale in fields. onRecycle and onDetach later reapply those stored values to the header, the
 * caption and the adapter, so they only take effect after a bind. The highlight callbacks do
 * nothing, and the highlight and lookup queries return false, 0 or null. Instances are built only
 * through create, which inflates the table layout into a frame container.
 */
package com.dratetia.altair.sdk.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.TextElement2 as Text
import com.dratetia.altair.sdk.content.Table
import com.dratetia.altair.sdk.util.ViewUtils
import com.dratetia.altair.sdk.view.CitationViewHolder

class TableViewHolder private constructor(view: View, private val selectionListener: TextSelectionListener,
                                          private val selectable: Boolean) : CitationViewHolder(view) {

    /**
     * Views are looked up once, at construction; if the layout lacks an ID the field stays null
     * and the later `!!` uses throw.
     */
    private var tableRecyclerView: RecyclerView? = view.findViewById(R.id.table_recyclerview)
    /**
     * Stays null until the first table bind, so the `?.` calls in onRecycle and onDetach do
     * nothing before then.
     */
    private var adapter: CardAdapter? = null
    private var captionView: TextView? = view.findViewById(R.id.caption)
    private var header1View: TextView? = view.findViewById(R.id.header1)
    /**
     * highlighted and textScale cache the last bind's arguments for onRecycle and onDetach;
     * textScale is 0 until then.
     */
    private var highlighted: Boolean = false
    private var textScale: Float = 0.toFloat()
    private var context: Context? = view.context

    private var boundSelectionListener: TextSelectionListener? = selectionListener


    /**
     * A null element throws at the `!!`; any type other than 1045 leaves the views exactly as the
     * previous bind set them.
     */
    override fun bindElement(element: BaseElement?, isReadAloudEnabled: Boolean, prefTextSize: Float,
                             zoomMode: Boolean, isHighlighted: Boolean, lineHeightScale: Float) {
        // 1045 is the element type of a table
        if (element!!.elementType == 1045) {

            val table = element as Table
            highlighted = isHighlighted
            textScale = lineHeightScale

            // Only the first row is read and it is cast to a text element, so a non-text first row
            // throws ClassCastException; its plain text is set before applyHtmlText processes the
            // same element.
            if (table.rows != null) {
                val headerText1 = (table.rows[0]) as Text
                header1View!!.text = headerText1.text
                applyHtmlText(header1View, headerText1)
            }
            // The table's style element supplies the caption text, set the same way as the header.
            if (table.style != null) {
                val tableFootnote = table.style!!
                captionView!!.text = tableFootnote.text
                applyHtmlText(captionView, tableFootnote)
            }
            // A new adapter replaces the previous one on each bind; the highlight flag drives its
            // all-caps setting.
            adapter = CardAdapter(context, boundSelectionListener, table.headers, selectable)
            adapter?.setAllCaps(isHighlighted)
            adapter?.setLineSpacing(lineHeightScale)
            //set layout manager
            val layoutManager = GridLayoutManager(context, table.columnCount)
            tableRecyclerView!!.layoutManager = layoutManager
            tableRecyclerView!!.adapter = adapter
            // add column divider
            val dividerItemDecoration = DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL)
            // The drawable is force-unwrapped, so a null context or a missing drawable throws
            // here.
            dividerItemDecoration.setDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.vertical_divider) }!!)
            // Decorations from an earlier bind are removed first, so a reused holder keeps one
            // set of dividers.
            while (tableRecyclerView!!.itemDecorationCount > 0) {
                tableRecyclerView!!.removeItemDecorationAt(0)
            }
            tableRecyclerView!!.addItemDecoration(dividerItemDecoration)

            // add row divider
            val dividerItemDecoration2 = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
            dividerItemDecoration2.setDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.horizontal_divider) }!!)
            // The row divider is added after the clearing loop, so each bind ends with exactly two
            // decorations, column then row.
            tableRecyclerView!!.addItemDecoration(dividerItemDecoration2)
        }

    }

    override fun onViewAttached() {}

    /**
     * Reapplies the cached line-height scale and redraws every cell, since the adapter keeps its
     * own spacing.
     */
    override fun onRecycle() {
        ViewUtils.applyLineSpacing(context, header1View, textScale)
        ViewUtils.applyLineSpacing(context, captionView, textScale)
        adapter?.setLineSpacing(textScale)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Reapplies all-caps from the cached highlight flag to both text views and all adapter cells.
     */
    override fun onDetach() {
        ViewUtils.setAllCapsRecursive(header1View, highlighted)
        ViewUtils.setAllCapsRecursive(captionView, highlighted)
        adapter?.setAllCaps(highlighted)
        adapter?.notifyDataSetChanged()
    }

    override fun onResourceSelected(highlightText: String) {

    }

    override fun onElementChanged(element: ContentUrnReference?) {

    }

    override fun onHighlightSelected(highlight: CITHighlight?) {

    }

    override fun onHighlightAdded(highlight: CITHighlight) {

    }

    override fun onHighlightRemoved(highlight: CITHighlight) {

    }

    override fun isHighlightEnabled(): Boolean {
        return false
    }

    override fun onUnbind() {

    }

    override fun getLayoutResId(): Int {
        return 0
    }

    override fun getContentNode(): BaseElement? {
        return null
    }

    override fun createHighlightInfoAt(index: Int): HighlightInfo? {
        return null
    }

    override fun createHighlightViewAt(containerId: String?, x: Int, y: Int,
                                       color: Int): View? {
        return null
    }


    companion object {

        /**
         * Because inflate is given a root, it attaches the table layout to the frame container and
         * returns that container, so the holder's item view is the container itself.
         */
        fun create(parent: ViewGroup, textSelectionListener: TextSelectionListener,
                   selectable: Boolean): TableViewHolder {
            val view = CitationViewHolder.createFrameContainer(parent)
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.table_view_layout, view)
            return TableViewHolder(itemView, textSelectionListener, selectable)
        }
    }

}
