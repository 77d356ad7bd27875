/*
 * Binds a search result row for a figure. bind stores the item, sets its title and loads its
 * thumbnail, using the request provider's URL rewrite and headers when a provider is given. The
 * options button hands the stored item to the listener, so a click reports nothing until bind has
 * run with a non-null figure. create inflates the row and, when an outline provider is given,
 * clips the row to it.
 */
package com.dratetia.ada.search2.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.ada.common.view.setImageUrl
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.ui.SearchRequestProvider

class FigureViewHolder(v: View, private val listener: ((View, View, SearchItemModel) -> Unit)?) : HighlightViewHolder(v), View.OnClickListener {
    private val title: TextView = v.findViewById(R.id.title)
    private val thumbnail: ImageView = v.findViewById(R.id.thumbnail)
    private val optionsButton: View = v.findViewById(R.id.options)

    /**
     * Holds the last bound item. It is null before bind runs or after binding null, and options
     * clicks are then ignored.
     */
    private var figure: SearchItemModel.Figure? = null

    init {
        optionsButton.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The listener receives the options button as the anchor, the whole row as the item view,
        // and the bound figure.
        figure?.also { figure ->
            listener?.invoke(optionsButton, itemView, figure)
        }
    }

    fun bind(figure: SearchItemModel.Figure?, requestProvider: SearchRequestProvider?) {
        this.figure = figure

        title.text = (figure?.title).emToBold()

        val urlAggregation = figure?.src

        // An empty src still reaches the loader here, because only null is checked.
        if (figure != null && urlAggregation != null) {
            // With no request provider the raw src is loaded. Headers are requested for the URL
            // actually loaded, not the original src.
            val sourceUrl = requestProvider?.rewriteUrl(urlAggregation, figure.pageUrl) ?: urlAggregation
            thumbnail.setImageUrl(
                url = sourceUrl,
                placeHolderResId = R.drawable.placeholder_media_thumbnail,
                headers = requestProvider?.headers(sourceUrl))
        } else {
            // Clearing the drawable stops a recycled row from showing the previous item's image.
            thumbnail.setImageDrawable(null)
        }
        thumbnail.contentDescription = itemView.context.getString(R.string.ally_search_imageview)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            forBrowse: Boolean = false,
            outlineProvider: ViewOutlineProvider? = null,
            listener: ((View, View, SearchItemModel) -> Unit)? = null): FigureViewHolder =
                LayoutInflater.from(parent.context)
                    .inflate(
                        when {
                        forBrowse -> {
                            R.layout.view_search_item_figure
                        }
                        else -> {
                            R.layout.view_search_item_figure
                        }
                    },
                        parent,
                        false)
                    .let {
                        // With no outline provider, the inflated view keeps its own outline and
                        // clipping settings.
                        outlineProvider?.also { outlineProvider ->
                            it.outlineProvider = outlineProvider
                            it.clipToOutline = true
                        }
                        FigureViewHolder(it, listener)
                    }
    }
}
