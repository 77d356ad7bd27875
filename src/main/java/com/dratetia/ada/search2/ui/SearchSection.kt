/*
 * Lists the search result sections, each with a lowercase key string and a title string resource.
 */
package com.dratetia.ada.search2.ui

import androidx.annotation.StringRes
import com.dratetia.ada.search2.R

enum class SearchSection(val key: String, @StringRes val titleRes: Int) {
    All("all", R.string.search_result_section_all_results),
    Page("page", R.string.search_result_section_pages),
    Chapter("chapter", R.string.search_result_section_chapters),
    Content("content", R.string.search_result_section_content),
    Glossary("glossary", R.string.search_result_section_glossary),
    Figure("figure", R.string.search_result_section_figures),
    Video("video", R.string.search_result_section_videos),
    Note("note", R.string.search_result_section_notes),
    Interactive("interactive", R.string.search_result_section_interactive);

    /**
     * Maps each section to the CarouselType of the same name. All has no counterpart and becomes
     * Undefined, as would any section added without a branch here.
     */
    fun toItemType(): CarouselType = when (this) {
        Page -> CarouselType.Page
        Chapter -> CarouselType.Chapter
        Content -> CarouselType.Content
        Glossary -> CarouselType.Glossary
        Figure -> CarouselType.Figure
        Video -> CarouselType.Video
        Note -> CarouselType.Note
        Interactive -> CarouselType.Interactive
        else -> CarouselType.Undefined
    }
}
