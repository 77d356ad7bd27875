package com.dratetia.altair.sdk.highlight2

/**
 * One resource of a highlight: its id and whether the highlight starts or ends in it.
 */
class HighlightedChildInfo(
    val selectedResId: String?,
    val isFirstElement: Boolean,
    val isLastElement: Boolean
)
