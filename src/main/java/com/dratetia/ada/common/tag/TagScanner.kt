package com.dratetia.ada.common.tag

import com.dratetia.ada.common.tag.util.TAG_PREFIX_CHARACTERS
import com.dratetia.ada.common.tag.util.TAG_TERMINATOR_CHARACTERS

/**
 * Finds the tags written inline in a text: a prefix character followed by one or more characters
 * up to the next terminator, as "#work" in "Read #work today".
 */
object TagScanner {

    /**
     * Every tag in the text, in order. The label keeps its prefix character and the range covers
     * it, with an inclusive end: "#work" at the start of a text gives the range 0..4.
     */
    fun findTags(text: String): List<Tag> {
        val tags = mutableListOf<Tag>()
        var index = 0
        while (index < text.length) {
            if (text[index] in TAG_PREFIX_CHARACTERS) {
                var end = index + 1
                // A second prefix ends the tag too: "#a#b" gives "#a" (0..1) and "#b" (2..3).
                while (end < text.length && text[end] !in TAG_TERMINATOR_CHARACTERS && text[end] !in TAG_PREFIX_CHARACTERS) {
                    end++
                }
                // A lone prefix character is not a tag.
                if (end > index + 1) {
                    tags.add(Tag(text.substring(index, end), index until end))
                }
                // Resumes at the stopping character, so a prefix found there can start the next
                // tag. For "##b", the first "#" is skipped and "#b" is found.
                index = end
            } else {
                index++
            }
        }
        return tags
    }

    /**
     * Like findTags; with includePrefix false the labels are given without their prefix
     * character ("work" for "#work") while the ranges stay the same.
     */
    fun scan(text: String, includePrefix: Boolean): List<Tag> =
        findTags(text).map { if (includePrefix) it else it.copy(label = it.label.substring(1)) }
}
