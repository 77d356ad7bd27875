/*
 * Lists HTML formatting tags as enum constants, each holding the literal opening and closing
 * markup strings for that tag.
 */
package com.dratetia.aquila.common

enum class HtmlTag(@JvmField val openTag: String, @JvmField val closeTag: String) {
    BLOCK_QUOTE("<blockquote>", "</blockquote>"),
    BOLD("<b>", "</b>"),
    CODE("<code>", "</code>"),
    ITALIC("<i>", "</i>"),
    PARAGRAPH("<p>", "</p>"),
    SPAN("<span>", "</span>"),
    SUB_SCRIPT("<sub>", "</sub>"),
    SUPER_SCRIPT("<sup>", "</sup>"),
    STRIKE_THROUGH("<s>", "</s>"),
    UNDERLINE("<u>", "</u>"),
    BREAK("<br>", "</br>")
}
