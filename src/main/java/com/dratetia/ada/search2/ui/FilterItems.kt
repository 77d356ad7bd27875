/*
 * Turns a map of section names to result counts into the filter items for search results: each
 * entry becomes a labelled, typed SearchFilterItem, the list is trimmed, and an All item carrying
 * the summed count is optionally put first. For example, {Page=3, Note=0, Video=2} with the All
 * option gives [All 5, Pages 3, Videos 2]. Without it, Page and the zero Note are dropped, leaving
 * [Videos 2]. A null map yields an empty list.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem

fun <K, V> Map<K, V>?.createFilterItems(context: Context,
                                         shouldIncludeAllFilterOption: Boolean)
= buildFilterItems(context, shouldIncludeAllFilterOption)

private fun <K, V> Map<K, V>?.buildFilterItems(context: Context,
                                                shouldIncludeAllFilterOption: Boolean): List<SearchFilterItem> {
    // Summed over every entry before trimming, so the All count also includes sections later
    // removed for a zero count or by the section filter.
    var totalCount = 0
    return buildList {
        this@buildFilterItems?.forEach {
            add(SearchFilterItem().apply {
                // Keys are matched by their toString() against SearchSection constant names, and
                // valueOf throws IllegalArgumentException for any other name.
                label = when (SearchSection.valueOf(it.key.toString())) {
                    SearchSection.Page -> context.resources.getString(R.string.search_result_section_pages)
                    SearchSection.Chapter -> context.resources.getString(R.string.search_result_section_chapters)
                    SearchSection.Note -> context.resources.getString(R.string.search_result_section_notes)
                    SearchSection.Video -> context.resources.getString(R.string.search_result_section_videos)
                    SearchSection.Interactive -> context.resources.getString(R.string.search_result_section_interactive)
                    SearchSection.Figure -> context.resources.getString(R.string.search_result_section_images)
                    SearchSection.Glossary -> context.resources.getString(R.string.search_result_section_keyterms)
                    SearchSection.Content -> context.resources.getString(R.string.search_result_section_content)
                    SearchSection.All -> context.resources.getString(R.string.search_result_section_all_results)
                }
                // Values are parsed from their text, so a value whose toString() is not an integer
                // throws NumberFormatException.
                count = it.value.toString().toInt()
                type = SearchSection.valueOf(it.key.toString())
                totalCount += count
            })
        }
    }.removeCountsWhenFilteringBySearchSection(shouldIncludeAllFilterOption)
        .addAllFilterOption(context, shouldIncludeAllFilterOption, totalCount)
}

private fun List<SearchFilterItem>.removeCountsWhenFilteringBySearchSection(
        shouldIncludeAllFilterOption: Boolean)
= when {
    // Zero counts are dropped in both branches, because the trailing filter applies to the result
    // of the whole when.
    shouldIncludeAllFilterOption -> { this }
    else -> { filterNot { it.type == SearchSection.Content || it.type == SearchSection.Chapter ||
            it.type == SearchSection.Page}
    }
}.filter { it.count != 0 }

private fun List<SearchFilterItem>.addAllFilterOption(context: Context,
                                                      shouldIncludeAllFilterOption: Boolean,
                                                      totalCount: Int)
        = if (isNotEmpty() && shouldIncludeAllFilterOption) {
        // Reached only when the trimmed list is non-empty; the All item is inserted at index 0 and
        // marked selected.
        SearchFilterItem().apply {
            label = context.resources.getString(R.string.search_result_section_all_results)
            count = totalCount
            type = SearchSection.All
            isSelected = true
        }
        .let {
            this.toMutableList().apply {
                add(0, it)
            }
        }
} else {
    this
}
