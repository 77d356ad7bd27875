/*
 * Shows tag suggestion strings as inflated rows that are diffed by string equality through the
 * shared diffCallback. Each bound row gets the optional click listener, which may be null, and
 * TagViewHolder renders the text.
 */
package com.dratetia.ada.search2.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.dratetia.ada.search2.R

class TagSuggestionAdapter(
    private val clickListener: View.OnClickListener? = null,
) : ListAdapter<String, TagViewHolder>(diffCallback) {
    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.itemView.setOnClickListener(clickListener)
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_search_tag_suggestion, parent, false)

        return TagViewHolder(v)
    }

    /**
     * The id is the string's hash, so equal strings always share an id.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).hashCode().toLong()
    }

}
