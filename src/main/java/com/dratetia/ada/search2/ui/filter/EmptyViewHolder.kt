/*
 * Shows the empty-results state of the search list. The factory inflates the layout, wires the
 * clear-query button to the given listener, marks that button with a button role for
 * accessibility, and sets the initial illustration visibility from DisplayMode. bind then fills in
 * the illustration, title and description from a SearchScreenItemInfo.
 */
package com.dratetia.ada.search2.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchScreenItemInfo
import com.dratetia.ada.search2.model.setA11yButtonRole
import com.dratetia.ada.search2.ui.DisplayMode

class EmptyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(info: SearchScreenItemInfo?) {
                // A null info counts as disabled, so the illustration is hidden and the texts
                // below keep whatever they held before.
                val illustrationEnabled = info?.isIllustrationEnabled == true
                val emptyImageView = itemView.findViewById<View>(R.id.emptyIllustration)
                emptyImageView.visibility = if (illustrationEnabled) View.VISIBLE else View.GONE
                // Only set background and image if the illustration is enabled and valid
                if (illustrationEnabled && (info?.illustration != -1)) {
                        itemView.findViewById<View>(R.id.emptyImageBg).visibility = View.GONE
                        info?.illustration?.let {
                                itemView.findViewById<ImageView>(R.id.emptyImage).setImageResource(it)
                        }
                }

                // Title and description are overwritten only when present, so a recycled holder
                // keeps its previous text when info lacks them.
                info?.title?.let { title ->
                        itemView.findViewById<TextView>(R.id.emptyTextTitle).text = title
                }

                info?.description?.let { subtitle ->
                        itemView.findViewById<TextView>(R.id.emptyTextSubTitle).text = subtitle
                }
        }
        fun setLabel(label: CharSequence) {
        }

        companion object EmptyViewHolderFactory {

                fun create(
                        parent: ViewGroup,
                        clearQueryClickListener: View.OnClickListener
                ): EmptyViewHolder {
                        val emptyView: View =
                                LayoutInflater.from(parent.context)
                                        .inflate(R.layout.view_search_item_empty, parent, false)
                        emptyView.findViewById<TextView>(R.id.clearQuery).setOnClickListener {
                                clearQueryClickListener.onClick(it)
                        }

                        // Sets the initial visibility from the display mode; bind later overrides
                        // it from the info.
                        emptyView.findViewById<View>(R.id.emptyIllustration).apply {
                                visibility =
                                        if (DisplayMode.showIllustrations()) View.VISIBLE
                                        else View.GONE
                        }

                        emptyView.findViewById<TextView>(R.id.clearQuery).setA11yButtonRole()

                        return EmptyViewHolder(emptyView)
                }
        }
}
