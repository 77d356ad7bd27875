/*
 * Callback for a click action, with its type, the position and flags describing the interaction.
 */
package com.dratetia.assessment.listener

import com.dratetia.assessment.citeassessment.model.OnClickActionType

interface ClickActionListener {
    fun onClickAction(
        type: OnClickActionType,
        isDraggingEnabled: Boolean,
        isTransduction: Boolean,
        position: Int,
        isSelectDeselectAction: Boolean
    )
}
