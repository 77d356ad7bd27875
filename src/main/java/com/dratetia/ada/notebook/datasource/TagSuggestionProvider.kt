package com.dratetia.ada.notebook.datasource

import com.dratetia.ada.notebook.model.TagSuggestions

import i.a.m_2

/**
 * Looks up tag suggestions for the typed query text.
 */
interface TagSuggestionProvider {
    fun getTagSuggestions(query: String): m_2<TagSuggestions>
}
