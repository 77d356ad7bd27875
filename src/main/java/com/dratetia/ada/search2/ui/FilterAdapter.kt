package com.dratetia.ada.search2.ui

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.setA11yButtonRole

/**
 * Used to manage an adapter for filter sections of search results.
 *
 * @param filters the list of filters we are presenting to the user. This List does not actually
 * "filter" results. Rather, it presents the choices available for the user to view the
 * results in different ways.
 * @param filterItemListener A listener for what happens when the user taps on the filter section buttons.
 * @param filter the currently selected section, which is shown highlighted.
 */
class FilterAdapter(private val filters: List<SearchFilterItem>,
                    val filterItemListener: OnSectionSelectedListener,
                    private val filter: SearchSection) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {
    /**
     * Set in onCreateViewHolder, so it must not be read before the first view holder exists;
     * onBindViewHolder relies on this ordering.
     */
    lateinit var context: Context

    override fun getItemCount() = filters.size

    /**
     * Returns the index of the first item whose type matches, or 0 when none does, so an unknown
     * section falls back to the first entry.
     */
    fun findPositionOfType(resultType: SearchSection): Int
        = filters.withIndex().firstNotNullOfOrNull { if (resultType == it.value.type) it.index else null } ?: 0

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = filters[position]
        // Identity comparison works because SearchSection values are enum constants; the All entry
        // shows its label without a count.
        holder.labelView.text = if (SearchSection.All === item.type) {
            item.label
        } else {
            // Counts above 999 are shown as "999+", e.g. a count of 1500 gives "Notes (999+)".
            item.label + " (" + item.count.format() + ")"
        }
        // Items without a type ignore taps instead of reporting a section.
        holder.labelView.setOnClickListener { filterItemListener.onSectionSelected(item.type ?: return@setOnClickListener) }

        // Only the item matching the section passed at construction is highlighted; a new
        // selection needs a new adapter or a rebind with a changed filter.
        if (item.type == filter) {
            holder.labelView.setTextColor(DisplayMode.resolveColor(context, R.attr.searchPrimaryText))
            holder.labelView.setBackgroundResource(R.drawable.ic_mojo_filter_item_selected_bg_light)
            holder.labelView.typeface = Typeface.DEFAULT_BOLD
        } else {
            holder.labelView.setTextColor(DisplayMode.resolveColor(context, R.attr.searchSecondaryTextColor))
            holder.labelView.setBackgroundResource(R.drawable.ic_mojo_filter_item_bg_light)
            holder.labelView.typeface = Typeface.DEFAULT
        }
        // Reapplied on every bind so recycled views keep the button role.
        holder.labelView.setA11yButtonRole()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_filter_item, parent, false)
        context = parent.context
        return FilterViewHolder(view)
    }

    inner class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val labelView: TextView = view.findViewById(R.id.filterLable)
    }
}
