/*
 * Flattens an annotation filter response into one ordered list of filter entries: an optional "All
 * Notes" total first, then one entry per chapter, then one per tag, then up to five color entries.
 * Chapters and tags keep the response order, while colors are looked up by name in a fixed order,
 * so a color name outside the five known ones gets no entry.
 */
package com.melvivik.vegareader.model

import com.dratetia.ada.notebook.model.Color
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType

fun AnnotationFilterResponse.prepareFilterItems(): List<FilterItem> {
    val filterItems = mutableListOf<FilterItem>()
    // A null total yields no "All Notes" entry at all, rather than one with a zero count.
    val allNotes = Total?.let { FilterItem(id = null, "All Notes", it.count, FilterType.ALL) }
    allNotes?.let { filterItems.add(it) }

    // A null or empty list adds nothing; only chapter entries carry an id, taken from the chapter.
    if (!chapters.isNullOrEmpty()) {
        chapters.forEach {
            filterItems.add(
                FilterItem(
                    id = it.chapterId,
                    it.chapterTitle,
                    it.count,
                    FilterType.CHAPTERS
                )
            )
        }
    }

    // Tag entries have no id, so the tag name is the only thing telling them apart.
    if (!tags.isNullOrEmpty()) {
        tags.forEach {
            filterItems.add(
                FilterItem(
                    id = null,
                    it.tagName,
                    it.count,
                    FilterType.TAGS
                )
            )
        }
    }

    // Output order is always Green, Yellow, Pink, Blank, Blue, whatever order the response uses:
    // for colors [blue 3, GREEN 5] the list gets Green (5) and then Blue (3). Matching ignores
    // case, and if a name repeats, only its first entry's count is used.
    if (!colors.isNullOrEmpty()) {
        /*Green Color*/
        val green = colors.firstOrNull { it.color.equals("Green", true) }
        if (green != null) {
            filterItems.add(
                FilterItem(
                    id = null,
                    "Green",
                    green.count,
                    FilterType.COLORS,
                    color = Color.Green.color
                )
            )
        }

        /*Yellow Color*/
        val yellow = colors.firstOrNull { it.color.equals("Yellow", true) }
        if (yellow != null) {
            filterItems.add(
                FilterItem(
                    id = null,
                    "Yellow",
                    yellow.count,
                    FilterType.COLORS,
                    color = Color.Yellow.color
                )
            )
        }

        /*Pink Color*/
        val pink = colors.firstOrNull { it.color.equals("Pink", true) }
        if (pink != null) {
            filterItems.add(
                FilterItem(
                    id = null,
                    "Pink",
                    pink.count,
                    FilterType.COLORS,
                    color = Color.Pink.color
                )
            )
        }

        /*Blank Color*/
        val blank = colors.firstOrNull { it.color.equals("Nocolor", true) }
        // The response name "Nocolor" is shown with the label "Blank" and mapped to Color.None.
        if (blank != null) {
            filterItems.add(
                FilterItem(
                    id = null,
                    "Blank",
                    blank.count,
                    FilterType.COLORS,
                    color = Color.None.color
                )
            )
        }

        /*Blue Color*/

        val blue = colors.firstOrNull { it.color.equals("Blue", true) }
        // Blue is labelled as the instructor note color rather than plain "Blue".
        if (blue != null) {
            filterItems.add(
                FilterItem(
                    id = null,
                    "Blue-Instructor note",
                    blue.count,
                    FilterType.COLORS,
                    color = Color.Blue.color
                )
            )
        }

    }

    // When the total is null and every list is null or empty, the result is an empty list.
    return filterItems
}
