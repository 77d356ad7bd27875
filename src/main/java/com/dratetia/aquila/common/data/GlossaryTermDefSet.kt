package com.dratetia.aquila.common.data

/**
 * A set of glossary terms with their definitions, in the glossary's own content form.
 */
data class GlossaryTermDefSet(
    val schema: String = "",
    val id: String = "",
    val title: String = "",
    val caption: String = "",
    val thumbnail: SimpleMediaItem? = null,
    val items: ArrayList<GlossaryTermDef> = ArrayList(),
    val language: String = ""
)
