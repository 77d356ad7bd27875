/*
 * Holds one glossary entry: term, definition, audio, language, id and schema, all optional.
 */
package com.dratetia.aqua.hotspot.model

data class Item(
    val audio: Audio? = null,
    val definition: Definition? = null,
    val itemid: String? = null,
    val lang: String? = null,
    val schema: String? = null,
    val term: Term? = null
)
