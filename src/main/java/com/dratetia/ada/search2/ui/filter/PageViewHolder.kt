/*
 * Binds a page hit into the shared search item layout and keeps only the header visible; the
 * header text also becomes the row's content description for accessibility.
 */
package com.dratetia.ada.search2.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel

/**
 * Row for a page hit: the page's formatted title ("Page 12 : title"), with the matched part of the
 * query in bold.
 */
class PageViewHolder(view: View) : HighlightViewHolder(view) {

    private val headerText: TextView = itemView.findViewById(R.id.headerText)

    fun bind(page: SearchItemModel.Page?) {
        // formattedTitle is used unless it is null or empty; then title is used instead. For
        // example, formattedTitle "" with title "Intro" shows "Intro".
        val text = (page?.formattedTitle?.ifEmpty { page.title } ?: page?.title).emToBold()
        headerText.text = text
        headerText.visibility = if (text.isBlank()) View.GONE else View.VISIBLE
        // The layout is shared with other hit types, so their views are hidden on every bind.
        listOf(R.id.contentTypeText, R.id.contentText, R.id.pageText, R.id.tagList).forEach {
            itemView.findViewById<View>(it)?.visibility = View.GONE
        }
        itemView.contentDescription = text.toString()
    }

    companion object {
        fun create(parent: ViewGroup): PageViewHolder =
            PageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_search_item, parent, false))
    }
}
