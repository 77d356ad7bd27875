/*
 * Enumerates six text styling kinds: subscript, superscript, strong, italic, underline and
 * strikethrough.
 */
package com.melvivik.vegareader.studytools.model

enum class SemanticsType {
    SUBSCRIPT,
    SUPERSCRIPT,
    STRONG,
    ITALIC,
    UNDERLINE,
    STRIKETHROUGH
}
