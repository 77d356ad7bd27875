package com.dratetia.assessment.choice.listeners

import com.dratetia.assessment.matching.choice.MatchingChoiceListener
import com.dratetia.assessment.o1.drag.DragAndDropListener
import com.dratetia.assessment.models.ChoiceItem

/**
 * Operations a choice set view exposes to the view that hosts it.
 */
interface ChoiceSetListener {
    /**
     * Supplies the choices together with the drag-and-drop and matching listeners, so
     * implementations can wire item interactions when binding.
     */
    fun bindChoices(choices: ArrayList<ChoiceItem>, dragAndDropListener: DragAndDropListener, choiceListener: MatchingChoiceListener)
    fun complete()
    fun refresh()
    fun reset()
    /**
     * Takes the same list type as bindChoices but no listeners.
     */
    fun setChoices(choices: ArrayList<ChoiceItem>)
    fun dismiss()
    fun hide()
}
