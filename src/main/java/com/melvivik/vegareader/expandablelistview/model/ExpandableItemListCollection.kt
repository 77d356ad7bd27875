package com.melvivik.vegareader.expandablelistview.model

/**
 * Data for the expandable list UI.
 * It contains header item and expandable item info.
 */
data class ExpandableItemListCollection(
    val headerItem: HeaderItem? = null,
    val expandableList: List<ExpandableItem>? = null,
    var levels: Int = -1
)
