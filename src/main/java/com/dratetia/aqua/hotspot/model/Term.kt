/*
 * Optional schema and text pair; both fields default to null.
 */
package com.dratetia.aqua.hotspot.model

data class Term(
    val schema: String? = null,
    val text: String? = null
)
