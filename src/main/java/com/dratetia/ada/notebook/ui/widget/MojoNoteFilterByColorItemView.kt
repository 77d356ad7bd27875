/*
 * A single row in the filter-by-color list. It inflates its layout into itself, shows a highlight
 * swatch and a label chosen from the bound item's title, and mirrors the item's selection in a
 * checkable image. setFilterColorItem styles the row through bindItem and then stores the item for
 * getFilterColorItem. A tap on the row is passed to the checkable image, whose check changes reach
 * the public listener. The listener is read when each event fires, so it can be set before or
 * after binding.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.common.ViewUtils2
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType

class MojoNoteFilterByColorItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val view: View = LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_filter_colors_item, this, true)
    private val titleText: TextView = view.findViewById(R.id.colors_title)
    private val highlightImage: AppCompatImageView = view.findViewById(R.id.color_highlight_image)
    private val checkableView: CheckableImageView = view.findViewById(R.id.colors_checkable_view)
    private val rootLayout: ConstraintLayout = view.findViewById(R.id.root)
    /**
     * This is captured once at construction, so an enabled item can restore the original
     * background after a disabled binding replaced it with the window color.
     */
    private val defaultBackground: Drawable? = view.background
    var listener: ColorFilterListener? = null
    /**
     * Each check change is forwarded to whichever listener is set at that moment. The event is
     * dropped while the listener is null.
     */
    private val checkedListener: CheckableImageView.CheckedChangeListener = object : CheckableImageView.CheckedChangeListener {
        override fun onCheckedChanged(view: View, isChecked: Boolean) {
            listener?.onCheckedChanged(view, isChecked)
        }
    }
    init {
        checkableView.onCheckedChangeListener = checkedListener
        // A click on the row performs a click on the checkable image, so taps on the row and taps
        // on the image go through the same check-change path.
        view.setOnClickListener { checkableView.performClick() }
    }
    /**
     * Disabled styling is applied for a disabled item and undone for an enabled one, so a
     * recycled view shows the state of the item it is bound to now.
     */
    private fun bindItem(item: FilterItem) {
        if (!item.isEnable) {
            view.alpha = 0.4f
            view.setBackgroundColor(ViewUtils2.getColorFromAttr(context, R.attr.notebookWindowBackground))
            // With isClickable false the row no longer handles taps, so a disabled filter cannot
            // be toggled by tapping the row itself.
            view.isClickable = false
        } else {
            view.alpha = 1f
            view.background = defaultBackground
            view.isClickable = true
        }
        // Only the COLORS type shows a swatch. For any other type the image is hidden and only the
        // label remains.
        if (item.type == FilterType.COLORS) {
            highlightImage.visibility = View.VISIBLE
            // Titles are matched as exact literal strings. An unmatched title gets the green
            // swatch, and a disabled instructor-note item hides its swatch instead of showing one.
            when (item.title) {
                "Yellow" -> {
                    highlightImage.setBackgroundResource(R.drawable.ic_mojo_notebook_highlight_yellow_unchecked)
                }
                "Green" -> {
                    highlightImage.setBackgroundResource(R.drawable.ic_notebook_green_highlight_mojo)
                }
                "Blank" -> {
                    highlightImage.setBackgroundResource(R.drawable.ic_mojo_notebook_filter_blank_highlight)
                }
                "Blue-Instructor note" -> {
                    if(item.isEnable) {
                        highlightImage.setBackgroundResource(R.drawable.ic_mojo_notebook_filter_instructor_blue)
                    } else {
                        highlightImage.visibility = View.GONE
                    }
                }
                "Pink" -> {
                    highlightImage.setBackgroundResource(R.drawable.ic_mojo_notebook_highlight_pink_unchecked)
                }
                else -> {
                    highlightImage.setBackgroundResource(R.drawable.ic_notebook_green_highlight_mojo)
                }
            }
        } else {
            highlightImage.visibility = View.GONE
        }
        // This stays empty when the row is hidden, so the content description below is then built
        // with an empty label.
        var text: String = ""
        // A disabled instructor-note item is hidden entirely rather than dimmed. Every other item
        // is made visible again, which matters when a recycled row last showed that hidden item.
        if(item.title == "Blue-Instructor note" && !item.isEnable) {
            titleText.visibility = View.GONE
            rootLayout.visibility = View.GONE
        } else {
            titleText.visibility = View.VISIBLE
            rootLayout.visibility = View.VISIBLE
            // An unknown title gets the yellow label, while the swatch above falls back to green
            // for the same title.
            text = when (item.title) {
                "Yellow" -> {
                    resources.getString(R.string.notebook_highlighted_note_yellow)
                }
                "Green" -> {
                    resources.getString(R.string.notebook_highlighted_note_green)
                }
                "Blank" -> {
                    resources.getString(R.string.mojo_notebook_filter_note_blank)
                }
                "Blue-Instructor note" -> {
                        resources.getString(R.string.mojo_notebook_filter_from_the_instructor)
                }
                "Pink" -> {
                    resources.getString(R.string.notebook_highlighted_note_pink)
                }
                else -> {
                    resources.getString(R.string.notebook_highlighted_note_yellow)
                }
            }
            titleText.text = text
        }
        // The check state is taken from the item on every bind, so a recycled row does not keep
        // the check of its previous item.
        checkableView.setCheckedState(item.isSelected, false)
        val selectedState = resources.getString(
            if (item.isSelected)
                R.string.notebook_filter_applied
            else
                R.string.notebook_filter_not_applied
        )
        // The label and the applied or not-applied state are joined for accessibility. For
        // example, a selected "Pink" item combines the pink label with the applied string.
        rootLayout.contentDescription = resources.getString(R.string.ally_notebook_selection_state, text, selectedState)
    }
    fun getFilterColorItem(): FilterItem? {
        return filterColorItem
    }
    /**
     * A null item leaves the previous binding on screen, but the stored item still becomes null,
     * so getFilterColorItem then returns null.
     */
    fun setFilterColorItem(colorItem: FilterItem?) {
        if (colorItem != null) {
            bindItem(colorItem)
        }
        filterColorItem = colorItem
    }

    interface ColorFilterListener {
        fun onCheckedChanged(view: View?, value: Boolean)
    }

    private var filterColorItem: FilterItem? = null
}
