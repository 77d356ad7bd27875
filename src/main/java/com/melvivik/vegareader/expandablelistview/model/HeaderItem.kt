/*
 * Header data for the expandable list, where lastActiveItem stays mutable and the continue section
 * is visible by default.
 */
package com.melvivik.vegareader.expandablelistview.model

data class HeaderItem(
    val title: String? = null,
    val subTitle: String? = null,
    val thumbnailUrl: String? = null,
    var lastActiveItem: ExpandableItem? = null,
    val headerStatus: String? = null,
    val isContinueSectionVisible: Boolean? = true,
    val semantics: List<Semantics>? = null
): BaseItem
