/*
 * Holds one ChapterHeaderView row in a RecyclerView: create builds the view and the holder,
 * bindTitle stores the title and shows it, and a checked change reports the row view and that
 * stored title to the optional listener.
 */
package com.dratetia.ada.notebook.ui.list

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.ui.widget.ChapterHeaderView

class ChapterHeaderViewHolder(v: View, private val listener: ((View, String) -> Unit)?) :
    RecyclerView.ViewHolder(v),
    CompoundButton.OnCheckedChangeListener {

    private lateinit var chapterTitle: String

    fun bindTitle(title: String?) {
        // A null title throws here, and bindTitle must run before any checked change, since
        // chapterTitle is lateinit.
        chapterTitle = title!!
        (itemView as ChapterHeaderView).setValues(title)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        listener?.invoke(itemView, chapterTitle)
    }

    companion object {
        fun create(parent: ViewGroup, listener: ((View, String) -> Unit)?): ChapterHeaderViewHolder {
            val view = ChapterHeaderView(parent.context)
            return ChapterHeaderViewHolder(view, listener)
        }
    }
}
