/*
 * Shows tags as text rows whose look follows a selection map supplied by the owner. Binding styles
 * each row from selectionMap, or as selected with no click handling when allSelected is set. A
 * click flips the row's style at once and reports the new state through onTagChecked. The adapter
 * never writes selectionMap, so later clicks see a change only after the owner replaces the map
 * and rebinds.
 */
package com.dratetia.ada.notebook.ui.tag

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.common.ViewUtils2
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.ada.notebook.ui.widget.CheckState

class NoteAdapter : ListAdapter<Tag, TextViewHolder>(TagDiff.callback) {

    var onTagChecked: ((Tag, CheckState) -> Unit)? = null
    var selectionMap: Map<Tag, CheckState>? = null
    var allSelected = false
    /**
     * Selected rows get the selected background and the contrast text colour; others get the
     * unselected background and the non-selection colour, both colours read from theme attributes.
     */
    private fun applyStyle(con: Context, v: TextView, selected: Boolean) {
        val res = if (selected) R.drawable.bg_mojo_notebook_tag_selected else R.drawable.bg_mojo_notebook_tag_unselected
        val bg = ContextCompat.getDrawable(
            con,
            res
        )

        if (selected) {
            v.setTextColor(ViewUtils2.getColorFromAttr(con, R.attr.notebookWidgetContrastColor))
        } else {
            v.setTextColor(
                ViewUtils2.getColorFromAttr(
                    con,
                    R.attr.notebookNotSelectionTextColor
                )
            )

        }
        v.background = bg
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        // When everything is selected, all rows are drawn as selected and the click listener is
        // cleared, so a recycled view does not keep a listener from an earlier bind.
        if (allSelected) {
            applyStyle(holder.itemView.context, holder.itemView as TextView, allSelected)
            holder.itemView.setOnClickListener(null)
        } else {
            // A null map or a tag with no entry is drawn unselected.
            val state = selectionMap?.get(getItem(position))
            val selected = state == CheckState.Checked
            applyStyle(holder.itemView.context, holder.itemView as TextView, selected)
            // The position is read from the holder at click time, so items that shift without a
            // rebind are still resolved correctly.
            holder.itemView.setOnClickListener {
                val pos = holder.adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                val tag = getItem(pos)!!
                val state = selectionMap?.get(tag)
                // Anything other than Checked, including no entry, toggles to Checked; two clicks
                // with no map update between them both report Checked.
                val newState = when (state) {
                    CheckState.Checked -> {
                        CheckState.Unchecked
                    }
                    else -> CheckState.Checked
                }
                applyStyle(
                    holder.itemView.context,
                    holder.itemView as TextView,
                    newState == CheckState.Checked
                )

                onTagChecked?.invoke(tag, newState)
            }
        }
        holder.bindText(getItem(position).tagName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): TextViewHolder {
        val layoutRes = R.layout.view_note_tag_list_mojo
        val li = LayoutInflater.from(parent.context)
        val view = li.inflate(layoutRes, parent, false)
        return TextViewHolder(view)
    }

    /**
     * Ids come from the tag's hashCode, so tags with equal hash codes share an id.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).hashCode().toLong()
    }

}
