/*
 * Binds a search result row for an interactive item. bind stores the item, sets its title, and
 * loads a thumbnail or falls back to a fixed drawable. It also labels the row's background view
 * for accessibility and gives it a button role. The options button reports the last bound item to
 * the listener, together with the row view. create inflates the row and clips it to an outline
 * provider when one is given.
 */
package com.dratetia.ada.search2.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.ada.common.view.setImageUrl
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.setA11yButtonRole
import com.dratetia.ada.search2.ui.SearchRequestProvider

class InteractiveViewHolder(v: View, private val listener: ((View, View, SearchItemModel) -> Unit)?) : HighlightViewHolder(v), View.OnClickListener {
    private val title: TextView = v.findViewById(R.id.title)
    private val thumbnail: ImageView = v.findViewById(R.id.thumbnail)
    private val parentBackground: LinearLayout = v.findViewById(R.id.parentBG)
    private val optionsButton: View = v.findViewById(R.id.options)

    /**
     * Set by bind. While it is null, options clicks do nothing.
     */
    private var interactive: SearchItemModel.Interactive? = null

    init {
        optionsButton.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        interactive?.also { interactive ->
            listener?.invoke(optionsButton, itemView, interactive)
        }
    }

    fun bind(interactive: SearchItemModel.Interactive?, requestProvider: SearchRequestProvider?) {
        this.interactive = interactive

        title.text = (interactive?.title).emToBold()

        val urlAggregation = interactive?.src
        // An empty src is treated like a missing one, so only a non-empty URL reaches the loader.
        if (interactive != null && urlAggregation != null && urlAggregation.isNotEmpty()) {
            // The item's pageUrn goes with the src to the provider's rewrite. Without a provider
            // the src is used unchanged, and headers are built for the URL actually loaded.
            val sourceUrl = requestProvider?.rewriteUrl(urlAggregation, interactive.pageUrn) ?: urlAggregation
            thumbnail.setImageUrl(
                url = sourceUrl,
                placeHolderResId = R.drawable.bg_search_interactive_thumbnail,
                headers = requestProvider?.headers(sourceUrl))
        } else {
            // The loader uses this same drawable as its placeholder, so a row with no image looks
            // like one whose image has not yet loaded.
            thumbnail.setImageResource(R.drawable.bg_search_interactive_thumbnail)
        }

        parentBackground.contentDescription =
            itemView.context.getString(R.string.ally_search_interactive_view) + " " + interactive?.title

        parentBackground.setA11yButtonRole()
    }

    companion object {
        fun create(parent: ViewGroup,
                   forBrowse: Boolean,
                   outlineProvider: ViewOutlineProvider?,
                   listener: ((View, View, SearchItemModel) -> Unit)?): InteractiveViewHolder =
            LayoutInflater.from(parent.context)
                .inflate(
                    when {
                    forBrowse -> {
                        R.layout.view_search_item_interactive
                    }
                    else -> {
                        R.layout.view_search_item_interactive
                    }
                },
                    parent,
                    false)
                .let {
                    // When outlineProvider is null, the inflated view's outline settings are left
                    // as they are.
                    outlineProvider?.also { outlineProvider ->
                        it.outlineProvider = outlineProvider
                        it.clipToOutline = true
                    }
                    InteractiveViewHolder(it, listener)
                }
    }
}
