/*
 * Inflates the search-history section header and sends taps on its clearAll text view to an
 * optional callback. The holder is its own click listener, registered once in init, so onClick
 * runs the callback when one was given and does nothing when it is null.
 */
package com.dratetia.ada.search2.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.setA11yButtonRole

internal class ClearAllViewHolder(v: View, private val onClearAll: (() -> Unit)?) :
    RecyclerView.ViewHolder(v), View.OnClickListener {

    companion object Factory {
        /**
         * The view is inflated with attachToRoot false, because RecyclerView attaches item views
         * itself.
         */
        fun create(
            parent: ViewGroup,
            onClearAll: (() -> Unit)?
        ): ClearAllViewHolder {
            return ClearAllViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_search_history_section_header,
                    parent,
                    false
                ),
                onClearAll
            )
        }
    }

    // ensure that clear all view button accessibility role is set to button
    init {
        // Runs once per holder, not per bind, so the listener and role survive recycling without
        // being set again.
        with(v.findViewById<TextView>(R.id.clearAll)) {
            setOnClickListener(this@ClearAllViewHolder)
            setA11yButtonRole()
        }
    }

    override fun onClick(v: View) {
        onClearAll?.invoke()
    }

}
