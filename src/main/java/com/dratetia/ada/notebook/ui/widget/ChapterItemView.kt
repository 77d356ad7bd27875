/*
 * Shows one chapter row: it inflates a title, a check icon and a root layout, and redraws them
 * whenever a different non-null ChapterItem is assigned. A click anywhere on the row reports to
 * the listener with isSelected passed as true, whatever the chapter's state.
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

class ChapterItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {

    /**
     * Rebinds only for a non-null value that differs from the current one by equals, so assigning
     * an equal item skips the view work; null is stored but leaves the last chapter on screen.
     */
    var chapterItem: ChapterItem? = null
        set(value) {
            if (value != null) {
                if (field != value) {
                    bindChapter(value)
                }
            }
            field = value
        }

    var listener: ChapterClickListener? = null

    private val clickListener = OnClickListener {
        listener?.onItemClick(it, true)
    }

    private val titleView: TextView
    private val checkableView: ImageView
    private val rootLayout: ConstraintLayout

    init {
        // With attachToRoot true, inflate returns this view itself, so the click listener below is
        // set on the whole row.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_mojo_notebook_chapter_item, this, true)

        titleView = view.findViewById(R.id.chapter_title)
        checkableView = view.findViewById(R.id.chapter_checkable_view)
        rootLayout = view.findViewById(R.id.root)
        view.setOnClickListener(clickListener)
    }

    private fun bindChapter(chapter: ChapterItem) {
        var chapterTitle =chapter.title
        // The literal "No chapter" title is replaced by the localized string; any other title is
        // shown unchanged.
        if(chapterTitle =="No chapter") {
             chapterTitle=resources.getString(R.string.create_note_title_no_chapter)
        } else{
         chapterTitle=chapter.title
        }
        titleView.text = chapterTitle
        // Resource id 0 clears the icon for unselected chapters.
        checkableView.setImageResource(if (chapter.isSelected) R.drawable.ic_check_black else 0)
        val chapterSelectionState: String
        if (chapter.isSelected) {
            chapterSelectionState = resources.getString(R.string.notebook_filter_applied)
        } else {
            chapterSelectionState = resources.getString(R.string.notebook_filter_not_applied)
        }
        // The accessibility text uses the raw chapter.title, not the localized text shown above,
        // together with the applied or not-applied state.
        rootLayout.contentDescription = resources.getString(
            R.string.ally_notebook_selection_state,
            chapter.title,
            chapterSelectionState
        )
    }

    interface ChapterClickListener {
        fun onItemClick(view: View?, isSelected: Boolean)
    }
}
