package com.dratetia.altair.sdk.highlight2

import android.content.Context
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.model.BaseElement

/**
 * A highlight with a note, the element it is drawn on and its character range in that element.
 */
class HighlightedInfo(
    val highlight: CITHighlight,
    val element: BaseElement?,
    val context: Context,
    val startOffSet: Int,
    val endOffSet: Int
)
