/*
 * Holds a glossary index: its labels and a list of items that may be null.
 */
package com.dratetia.aqua.hotspot.model

data class GlossaryData(
    val contentModel: String? = null,
    val indexId: String? = null,
    val items: List<Item?>? = null
)
