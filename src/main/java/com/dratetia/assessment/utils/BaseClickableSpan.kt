package com.dratetia.assessment.utils

import android.text.style.ClickableSpan
import android.view.View

/**
 * Clickable span that can also be dragged out of its text: [ClickLinkMovementMethod] calls
 * [startDragAt] with the touch point when a press on the span turns into a move.
 */
abstract class BaseClickableSpan : ClickableSpan() {

    /**
     * Does nothing by default, so a span that is not draggable only needs onClick.
     */
    open fun startDragAt(v: View?, x: Int?, y: Int?) {
    }
}
