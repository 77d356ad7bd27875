/*
 * Value record for one highlight's position, size and scroll state; only the two scroll offsets
 * can change after creation.
 */
package com.dratetia.altair.sdk.model

data class QuickViewHighlight(
    val id: String,
    val contentViewTagName: String,
    val height: Int,
    val width: Int,
    val pageIndex: Int,
    val viewItemPosition: Int,
    val lastElementPosition: Int,
    var viewItemScrollY: Int,
    var lastViewScrollY: Int,
    val isContentScrollable: Boolean = false
)
