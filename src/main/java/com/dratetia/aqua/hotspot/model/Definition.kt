/*
 * Holds a definition's text and its schema label, both optional.
 */
package com.dratetia.aqua.hotspot.model

data class Definition(
    val schema: String? = null,
    val text: String? = null
)
