/*
 * Value object pairing a query string with its request, index, key and uuid identifiers.
 */
package com.dratetia.ada.search2.model

data class AutoCompleteFeedback(
    val queryString: String,
    val requestId: String,
    val indexId: String,
    val key: String,
    val uuid: String
)
