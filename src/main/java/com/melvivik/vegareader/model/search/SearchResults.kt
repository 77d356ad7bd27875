/*
 * Groups ProductsList entries under a key, with a count that cannot be null.
 */
package com.melvivik.vegareader.model.search

data class SearchResults(
    val key: String?,
    val count: Int,
    val productsList: List<ProductsList>?
)
