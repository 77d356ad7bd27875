/*
 * Callback interface that reports a selected choice item along with its key.
 */
package com.dratetia.assessment.choice.listeners

import com.dratetia.assessment.models.ChoiceItem

interface ChoiceSelectionListener {
    fun onChoiceSelected(key: String, choiceItem: ChoiceItem)
}
