/*
 * A single row in the filter-by-tag list. It inflates its layout into itself, shows the bound
 * item's title through a hash-append format string, and reflects the item's selection in a
 * checkable image. setFilterTagItem styles the row through bindItem and then stores the item for
 * getFilterTagItem. A tap on the row is passed to the checkable image, whose check changes reach
 * the public listener.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.FilterItem

class MojoNoteFilterByTagItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val view: View = LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_filter_tag_item, this, true)
    private val titleText: AppCompatTextView = view.findViewById(R.id.tag_title)
    private val checkableView: CheckableImageView = view.findViewById(R.id.tag_checkable_view)
    private val rootLayout: ConstraintLayout = view.findViewById(R.id.root)
    var listener: TagFilterListener? = null
    private val checkedListener: CheckableImageView.CheckedChangeListener = object : CheckableImageView.CheckedChangeListener {
        override fun onCheckedChanged(view: View, isChecked: Boolean) {
            listener?.onCheckedChanged(view, isChecked)
        }
    }
    init {
        checkableView.onCheckedChangeListener = checkedListener
        // Row taps are performed as clicks on the checkable image, so both go through the same
        // check-change callback.
        view.setOnClickListener { checkableView.performClick() }
    }

    private fun bindItem(item: FilterItem) {
        // The raw title is passed as the format argument of the hash-append string.
        titleText.text = resources.getString(R.string.mojo_notebook_tag_hash_append_text, item.title)
        // Selection is reapplied on every bind, so a reused row reflects only its current item.
        checkableView.setCheckedState(item.isSelected, false)
        val selectedState = resources.getString(
            if (item.isSelected)
                R.string.notebook_filter_applied
            else
                R.string.notebook_filter_not_applied
        )

        // The accessibility text uses the raw title rather than the formatted on-screen text,
        // combined with the applied or not-applied state.
        rootLayout.contentDescription = resources.getString(R.string.ally_notebook_selection_state, item.title, selectedState)
    }

    fun getFilterTagItem(): FilterItem? {
        return filterTagItem
    }

    /**
     * A null item keeps the previous binding on screen but clears the stored item.
     */
    fun setFilterTagItem(tagItem: FilterItem?) {
        if (tagItem != null) {
            bindItem(tagItem)
        }
        filterTagItem = tagItem
    }

    interface TagFilterListener {
        fun onCheckedChanged(view: View?, value: Boolean)
    }

    private var filterTagItem: FilterItem? = null
}
