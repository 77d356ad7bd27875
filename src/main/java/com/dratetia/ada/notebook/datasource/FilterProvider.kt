package com.dratetia.ada.notebook.datasource

import com.dratetia.ada.notebook.model.FilterItem

import i.a.m_2

/**
 * Exposes the filter items the notebook can offer as one m_2 stream.
 */
interface FilterProvider {
    val filterItems: m_2<List<FilterItem>>
}
