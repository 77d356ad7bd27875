/*
 * Row for one chapter in a filter list, bound from a FilterItem: a title, a CheckableImageView
 * tick and an accessibility description of title and selection state. A tap anywhere on the row
 * performs a click on the tick, so row taps and tick taps both reach the FilterChangeListener
 * through the tick's checked-change callback. Disabled items are dimmed, given the window
 * background colour, made unclickable and shown unchecked.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.common.ViewUtils2
import com.dratetia.ada.notebook.model.FilterItem

class MojoNoteFilterByChapterItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    var filterChapterItem: FilterItem? = null
        set(value) {
            // Rebinds on every non-null assignment, even of an equal item; null clears the field
            // but leaves the old display.
            if (value != null) {
                bindFilterItem(value)
            }
            field = value
        }

    private val itemView: View
    private val titleView: TextView
    private val checkableView: CheckableImageView
    private val rootLayout: ConstraintLayout
    var listener: FilterChangeListener? = null

    private val checkedChangeHandler = object : CheckableImageView.CheckedChangeListener {
        override fun onCheckedChanged(view: View, isChecked: Boolean) {
            listener?.onFilterChecked(view, isChecked)
        }
    }

    /**
     * The layout is inflated with attachToRoot true, so this returns the view itself.
     */
    val view: View
        get() = itemView

    init {
        itemView = LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_filter_chapter_item, this, true)
        titleView = itemView.findViewById<TextView>(R.id.chapter_title)
        checkableView = itemView.findViewById<CheckableImageView>(R.id.chapter_checkable_view)
        rootLayout = itemView.findViewById(R.id.root)
        checkableView.onCheckedChangeListener = checkedChangeHandler
        itemView.setOnClickListener { checkableView.performClick() }
    }

    private fun bindFilterItem(filterItem: FilterItem) {
        titleView.text = filterItem.title

        // Enabled rows show isSelected; disabled rows are unchecked whatever isSelected holds, and
        // become unclickable so a row tap no longer reaches the tick.
        if (filterItem.isEnable){
            itemView.setAlpha(1f)
            itemView.setBackgroundColor(Color.TRANSPARENT)
            itemView.setClickable(true)
            checkableView.setCheckedState(filterItem.isSelected, false)
        } else {
            itemView.setAlpha(0.4F)
            itemView.setBackgroundColor(ViewUtils2.getColorFromAttr(context, R.attr.notebookWindowBackground))
            itemView.setClickable(false)
            checkableView.setChecked(false)
        }

        val selectionState = resources.getString(if (filterItem.isSelected) R.string.notebook_filter_applied else R.string.notebook_filter_not_applied)
        rootLayout.contentDescription = resources.getString(R.string.ally_notebook_selection_state, filterItem.title, selectionState)
    }

    interface FilterChangeListener {
        fun onFilterChecked(view: View?, isChecked: Boolean)
    }
}
