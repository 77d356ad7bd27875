/*
 * Two kinds of styled character range used by Semantics.
 */
package com.melvivik.vegareader.expandablelistview.model

enum class SemanticType {
    SUBSCRIPT,
    SUPERSCRIPT
}
