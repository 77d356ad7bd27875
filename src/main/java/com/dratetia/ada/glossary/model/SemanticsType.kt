/*
 * Kinds of inline formatting that a Semantics span can apply to glossary text.
 */
package com.dratetia.ada.glossary.model

enum class SemanticsType {
    SUBSCRIPT,
    SUPERSCRIPT,
    STRONG,
    ITALIC,
    UNDERLINE,
    STRIKETHROUGH,
    CODE
}
