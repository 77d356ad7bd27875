package com.dratetia.ada.common.tag

/**
 * A term to label a tag.  Examples include "Cancer" or "hematopoietic".
 * @property label The string representation of the tag
 * @property range A range specifying where this tag should optionally be applied in a string of text
 */
data class Tag(
    val label: String,
    val range: IntRange
)
