/*
 * Shows the label of a ViewAll search item, styled as a button for accessibility. create inflates
 * view_all_item and, when given a ViewOutlineProvider, clips the root view to that outline. bind
 * changes only the label text and reapplies the button role.
 */
package com.dratetia.ada.search2.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.TextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.setA11yButtonRole
import com.dratetia.ada.search2.ui.SearchRequestProvider

/* holder type for `ViewAll` item*/
class ViewAllViewHolder(
    v: View,
    onOptionsClick: ((View, View, SearchItemModel) -> Unit)?
) : HighlightViewHolder(v) {

    companion object Factory {
        fun create(
            parent: ViewGroup,
            alternateLayout: Boolean,
            provider: ViewOutlineProvider?,
            onOptionsClick: ((View, View, SearchItemModel) -> Unit)?,
        ): ViewAllViewHolder {

            val layout = if (alternateLayout) {
                R.layout.view_all_item
            } else {
                R.layout.view_all_item
            }

            // The view is inflated with attachToRoot false, because RecyclerView attaches the item
            // view itself.
            return ViewAllViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    layout,
                    parent,
                    false
                ).apply {
                    // With a null provider the root keeps its default outline and is not clipped.
                    provider?.let {
                        outlineProvider = it
                        clipToOutline = true
                    }
                },
                onOptionsClick
            )
        }
    }

    private val label = v.findViewById<TextView>(R.id.moreTxt)

    fun bind(
        model: SearchItemModel.ViewAll?,
        searchRequestProvider: SearchRequestProvider? = null
    ) {
        // A null model sets null text, which leaves the TextView empty rather than showing old
        // text.
        label.text = model?.label
        // ensure that view all button accessibility role is set to button
        label.setA11yButtonRole()
    }

}
