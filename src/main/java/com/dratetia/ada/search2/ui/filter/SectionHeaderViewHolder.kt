/*
 * Renders the header of a search result section: a heading titled from the section type, and a
 * Show All button whose text depends on how many items the section has. bind stores the section
 * type in the button's tag, and onClick reads it back, so the callback gets the section of the
 * header bound last. Before any bind, or after binding a null header or type, the tag is null and
 * clicks are ignored. Accessibility roles are applied to the heading once at construction and to
 * the button on every bind.
 */
package com.dratetia.ada.search2.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.setA11yButtonRole
import com.dratetia.ada.search2.model.setA11yRole
import com.dratetia.ada.search2.ui.DisplayMode
import com.dratetia.ada.search2.ui.SearchSection

internal class SectionHeaderViewHolder(
    v: View,
    private val onItemClick: ((section: SearchSection) -> Unit)?
) : RecyclerView.ViewHolder(v), View.OnClickListener {

    companion object Factory {
        fun create(
            parent: ViewGroup,
            onItemClick: ((SearchSection) -> Unit)?
        ): SectionHeaderViewHolder {
            return SectionHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_search_item_section_header,
                    parent,
                    false
                ),
                onItemClick
            )
        }
    }

    /**
     * The heading role is set once here from a string resource, not in bind, so recycled holders
     * keep it.
     */
    private val heading = v.findViewById<TextView>(R.id.label).also {
        it.setA11yRole(itemView.context.resources.getString(R.string.ally_search_heading))
    }

    /**
     * The holder itself handles clicks, using the tag set in bind to know which section was
     * tapped.
     */
    private val showAllButton = v.findViewById<TextView>(R.id.showAll).also {
        it.setOnClickListener(this)
    }

    fun bind(header: SearchItemModel.SectionHeader?) {

        // When header or its type is null the heading keeps the text from an earlier bind, because
        // it is not cleared here.
        header?.run {
            type?.let { heading.text = sectionTitle(it) }
        }

        with(showAllButton) {
            // The button is always made visible; only its text becomes empty when there are few
            // items, so its content description and role are still set.
            visibility = View.VISIBLE
            tag = header?.type
            // Modifying Show All button accessibility role to Button so it will be announced as Button on screen reader.
            contentDescription = this.resources.getString(R.string.search_result_section_showall) + "${header?.title}"
            setA11yButtonRole()

            // Show All text appears only when count exceeds the limit: 2 in compact mode, 4
            // otherwise. For example, count 3 shows the label in compact mode but gives empty text
            // in other modes; a null header also gives empty text.
            text = header?.run {
                val maxItemCount = if (DisplayMode.isCompact()) 2 else 4
                val visibleText = if (this.count > maxItemCount) {
                    resources.getString(R.string.search_result_section_showall)
                } else {
                    ""
                }

                visibleText
            } ?: ""
        }
    }

    /**
     * Each call looks up the localized title for the section type from the item view's resources.
     */
    fun sectionTitle(sectionType: SearchSection) = when (sectionType) {
        SearchSection.Page -> itemView.context.resources.getString(R.string.search_result_section_pages)
        SearchSection.Chapter -> itemView.context.resources.getString(R.string.search_result_section_chapters)
        SearchSection.Note -> itemView.context.resources.getString(R.string.search_result_section_notes_highlights)
        SearchSection.Video -> itemView.context.resources.getString(R.string.search_result_section_videos)
        SearchSection.Interactive -> itemView.context.resources.getString(R.string.search_result_section_interactive)
        SearchSection.Figure -> itemView.context.resources.getString(R.string.search_result_section_images)
        SearchSection.Glossary -> itemView.context.resources.getString(R.string.search_result_section_keyterms)
        SearchSection.Content -> itemView.context.resources.getString(R.string.search_result_section_content)
        SearchSection.All -> itemView.context.resources.getString(R.string.search_result_section_all_results)
    }

    /**
     * The safe cast turns a null or non-section tag into a no-op instead of a crash.
     */
    override fun onClick(v: View) {
        (v.tag as? SearchSection)?.let { onItemClick?.invoke(it) }
    }
}
