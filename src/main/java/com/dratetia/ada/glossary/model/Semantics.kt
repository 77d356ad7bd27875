/*
 * Formatting span over a character range of glossary text, with both bounds defaulting to zero.
 */
package com.dratetia.ada.glossary.model

data class Semantics(
        var charStart: Int = 0,
        var charEnd: Int = 0,
        var type: SemanticsType
)
