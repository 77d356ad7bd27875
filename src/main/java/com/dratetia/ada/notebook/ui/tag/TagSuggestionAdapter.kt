/*
 * Lists tag strings as rows, with the layout chosen by isSuggestion: suggestion rows or popover
 * items. Every row gets the same click listener, so the listener must tell rows apart from the
 * clicked view. Ids come from the string's hashCode.
 */
package com.dratetia.ada.notebook.ui.tag

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.dratetia.ada.notebook.R

class TagSuggestionAdapter(
    private val listener: View.OnClickListener? = null,
    private val isSuggestion: Boolean = true
) : ListAdapter<String, TextViewHolder>(stringCallback) {

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        holder.itemView.setOnClickListener(listener)
        holder.bindText(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): TextViewHolder {
        val layoutRes =
            if (isSuggestion) R.layout.view_notebook_editor_tag_suggestion else R.layout.view_note_editor_tag_popover_item
        val li = LayoutInflater.from(parent.context)
        val view = li.inflate(layoutRes, parent, false)
        return TextViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).hashCode().toLong()
    }
}
