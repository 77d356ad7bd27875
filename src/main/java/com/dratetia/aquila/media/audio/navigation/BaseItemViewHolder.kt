package com.dratetia.aquila.media.audio.navigation

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.ViewItem

/**
 * A base [RecyclerView.ViewHolder] that supports click events and
 * exposes UI information about a [ViewItem] represented by a view.
 */
open class BaseItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    /** Exposed [isExpanded] flag tracking the state of the item view. */
    var isExpanded = false
        private set

    /** Exposed [isHighlighted] flag tracking the state of the item view. */
    var isHighlighted = false
        private set

    /** Exposed [title color] for the item view. */
    var titleColor = 0
        private set

    /** Exposed [title style] for the item view. */
    var titleStyle: Int = 0
        private set

    /** Exposed [icon] for the item view. */
    var iconRes: Int = 0
        private set

    /** Exposed [label] for the item view. */
    var labelRes: Int = 0
        private set

    /** Exposed [callback] for reporting the item click event. */
    var listener: ItemListener? = null

    /**
     * Meant to be overridden, this method handles
     * binding the [ViewItem] state to the views.
     */
    open fun bind(viewItem: ViewItem, selectedIndex: Int, amazonPollyEnabled: Boolean) {
        val context = itemView.context

        isExpanded = viewItem.selected
        isHighlighted = viewItem.expanded

        // Highlighted titles use the Polly colour when Polly is enabled. All other titles share
        // one colour regardless of Polly.
        titleColor = if (isHighlighted)
            if (amazonPollyEnabled)
                R.color.audio_playlist_amazon_polly_highlighted_title
            else
                R.color.audio_playlist_highlighted_title
        else
            R.color.audio_playlist_title

        // Style follows the same highlight flag as the colour above.
        titleStyle = if (isHighlighted)
            R.style.Aquila_audioplaylist_highlightedtitle
        else
            R.style.Aquila_audioplaylist_tracktitle

        // Icon and accessibility label both follow isExpanded, so the button image and its spoken
        // description always agree.
        iconRes = if (isExpanded)
                        R.drawable.ic_collapse_black_24dp
                    else
                        R.drawable.ic_expand_black_24dp
        labelRes = if (isExpanded)
                        R.string.a11y_collapse
                    else
                        R.string.a11y_expand
    }

    /**
     * A callback interface to support item click events.
     */
    interface ItemListener {
        /**
         * Each method receives the holder's adapter position at the time of the tap.
         */
        fun onItemExpand(position: Int)
        fun onItemCollapse(position: Int)
        fun onItemAction(position: Int)
    }

}
