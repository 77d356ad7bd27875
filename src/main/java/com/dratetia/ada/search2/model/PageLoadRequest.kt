/*
 * Immutable data class carrying a search query with its page index, group size and start index.
 */
package com.dratetia.ada.search2.model

data class PageLoadRequest(val query: String, val pageIndex: Int, val groupSize: Int, val startIndex: Int);
