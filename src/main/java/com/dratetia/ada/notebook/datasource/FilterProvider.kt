package com.dratetia.ada.notebook.datasource

import com.dratetia.ada.notebook.model.FilterItem

import io.reactivex.Observable

/**
 * Exposes the filter items the notebook can offer as one Observable stream.
 */
interface FilterProvider {
    fun getFilterItems(): Observable<List<FilterItem>>
}
