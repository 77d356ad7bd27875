/*
 * Renders one filter row: a localized title, a pluralized note count, a checkable icon and, for
 * colour filters, a colour swatch. Assigning value binds a FilterItem into these child views.
 * Checked changes from the CheckableImageView are relayed through checkedChangeRelay to the public
 * listener. Taps anywhere on the row are forwarded to that checkable view.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType

class FilterItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    interface CheckedChangeListener {
        fun onCheckedChanged(view: View?, isChecked: Boolean)
    }

    private val rootView: FrameLayout
    private val titleView: TextView
    private val colorView: View
    private val countView: TextView
    private val checkableView: CheckableImageView
    /**
     * Registered once in init and reads listener at call time, so the public listener can be
     * replaced later without registering again on the checkable view.
     */
    private val checkedChangeRelay = object : CheckableImageView.CheckedChangeListener {
        override fun onCheckedChanged(view: View, isChecked: Boolean) {
            listener?.onCheckedChanged(view, isChecked)
        }
    }
    var listener: CheckedChangeListener? = null
    /**
     * A non-null item is bound before it is stored. Assigning null only clears the field and
     * leaves the last item on screen.
     */
    var value: FilterItem? = null
        set(value) {
            value?.let { bindItem(it) }
            field = value
        }

    private fun bindItem(item: FilterItem) {
        // Known English titles map to string resources. Any other title, such as a custom label,
        // is shown unchanged.
        val translatedTitle: String = when (item.title) {
            "All Notes" -> resources.getString(R.string.notebook_filter_section_all)
            "Blue-Instructor note" -> resources.getString(R.string.notebook_filter_from_the_instructor)
            "Yellow" -> resources.getString(R.string.notebook_highlighted_note_yellow)
            "Blue" -> resources.getString(R.string.notebook_highlighted_note_blue)
            "Pink" -> resources.getString(R.string.notebook_highlighted_note_pink)
            "Green" -> resources.getString(R.string.notebook_highlighted_note_green)
            "Blank" -> resources.getString(R.string.notebook_filter_no_highlight)
            else -> item.title
        }

        titleView.text = translatedTitle
        // item.count is both the plural selector and the formatted number, so a count of 1 picks
        // the singular form.
        countView.text = resources.getQuantityString(R.plurals.notebook_notes_count, item.count, item.count)
        checkableView.setCheckedState(item.isSelected, false)

        // Posted so it runs after layout, when this view's height is known. The swatch is 10 dp
        // wide in system density, e.g. 20 px at density 2.0, and as tall as the row.
        post {
            if (item.type == FilterType.COLORS) {
                colorView.visibility = View.VISIBLE
                val dimension = (10 * Resources.getSystem().displayMetrics.density).toInt()
                colorView.layoutParams = LayoutParams(dimension, height)
                colorView.setBackgroundColor(item.color)
            } else {
                colorView.visibility = View.GONE
            }
        }
        // Screen readers hear the title, the count and whether the filter is applied, all in one
        // string. The title here is item.title as given.
        rootView.contentDescription =
            resources.getString(R.string.notebook_filter_item, item.title,
                resources.getQuantityString(R.plurals.notebook_notes_count, item.count, item.count),
                resources.getString(if (item.isSelected) R.string.notebook_filter_applied else R.string.notebook_filter_not_applied))
    }

    init {
        // With attachToRoot true, inflate returns this view itself, so the click listener below
        // covers the whole row.
        val view = LayoutInflater.from(context).inflate(R.layout.view_filter_item_result, this, true)

        rootView = findViewById(R.id.root)
        titleView = findViewById(R.id.title)
        countView = findViewById(R.id.count)
        checkableView = findViewById(R.id.checkable_view)
        colorView = findViewById(R.id.filter_color)

        checkableView.onCheckedChangeListener = checkedChangeRelay

        view.setOnClickListener {
            checkableView.performClick()
        }
    }
}
