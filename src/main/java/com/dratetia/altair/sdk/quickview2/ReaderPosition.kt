package com.dratetia.altair.sdk.quickview2

import com.dratetia.altair.sdk.model.BaseItem

/**
 * Where the reader stands in a CITE page: the page, its size, the element at the top of the view
 * and its offset, the last element shown, and the saved states of the page's widgets.
 */
data class ReaderPosition(
    val pageIndex: Int,
    val pageWidth: Int,
    val pageHeight: Int,
    val pageYPosition: Int,
    val elementPosition: Int,
    val lastElementY: Int,
    val lastElementPosition: Int,
    val viewStates: HashMap<String, BaseItem>? = null
)
