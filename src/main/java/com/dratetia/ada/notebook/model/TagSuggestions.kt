/*
 * Pairs an optional hint with an optional list of suggested tags.
 */
package com.dratetia.ada.notebook.model

data class TagSuggestions(val hint: String?, val tags: MutableList<Tag>? = null)
