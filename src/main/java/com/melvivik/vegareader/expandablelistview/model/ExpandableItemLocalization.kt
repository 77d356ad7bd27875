/*
 * Optional display strings for the header, the filter and the expand and collapse states.
 */
package com.melvivik.vegareader.expandablelistview.model

data class ExpandableItemLocalization(
    val headerTitle: String? = null,
    val filterTitle: String? = null,
    val expandState: String? = null,
    val collapseState: String? = null
)
