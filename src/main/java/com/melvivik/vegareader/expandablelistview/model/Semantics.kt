/*
 * A character range from charStart to charEnd, tagged with an optional SemanticType.
 */
package com.melvivik.vegareader.expandablelistview.model

data class Semantics(
    var charStart: Int,
    var charEnd: Int,
    var type: SemanticType?
)
