/*
 * Row for one chapter: shows its title, a tick when it is selected and an accessibility
 * description of title and selection state, all inflated into this view. Any tap on the row calls
 * the listener with isChecked always true; the row never changes the item itself, so the display
 * changes only when a new chapterItem is assigned.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.ChapterItem

class MojoNoteChapterItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    private val titleView: TextView
    private val checkableView: ImageView
    private val rootLayout :ConstraintLayout

    var chapterItem: ChapterItem? = null
        set(value) {
            // Rebinds only for a non-null item that is not equal to the current one; assigning
            // null clears the field but leaves the old title and tick shown.
            if (value != null && field != value) {
                bindChapterItem(value)
            }
            field = value
        }

    var listener: ChapterClickListener? = null
    private val clickListener  = View.OnClickListener { v->
        listener?.onChapterClick(v, true)
    }


    init {
        // With attachToRoot true the returned view is this layout, so the click listener below
        // covers the whole row.
        val chapterItemView = LayoutInflater.from(getContext()).inflate(R.layout.view_mojo_notebook_chapter_item, this, true)
        titleView = chapterItemView.findViewById(R.id.chapter_title)
        checkableView = chapterItemView.findViewById(R.id.chapter_checkable_view)
        rootLayout = chapterItemView.findViewById(R.id.root)
        chapterItemView.setOnClickListener(clickListener)
    }

    private fun bindChapterItem(chapterItem: ChapterItem) {
        // Only the exact title "No chapter" is swapped for the localized string.
        val title = if (chapterItem.title == "No chapter") {
            resources.getString(R.string.create_note_title_no_chapter)
        } else {
            chapterItem.title
        }
        titleView.text = title
        // Resource 0 clears the tick.
        checkableView.setImageResource(if (chapterItem.isSelected) R.drawable.ic_mojo_notebook_tick_blue_24dp else 0)

        val selectionState = resources.getString(if (chapterItem.isSelected) R.string.notebook_filter_applied else R.string.notebook_filter_not_applied)
        rootLayout.contentDescription = resources.getString(R.string.ally_notebook_selection_state, chapterItem.title, selectionState)
    }

    interface ChapterClickListener {
        fun onChapterClick(view: View?, isChecked: Boolean)
    }
}
