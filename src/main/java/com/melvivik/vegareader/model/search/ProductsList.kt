/*
 * One scored entry that links a Source to its MatchedFields; every field may be null.
 */
package com.melvivik.vegareader.model.search

data class ProductsList(
    val id: String?,
    val uuid: String?,
    val source: Source?,
    val matchedFields: MatchedFields?,
    val score: Double?
)
