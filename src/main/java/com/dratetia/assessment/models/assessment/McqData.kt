/*
 * Holds the state of a single- or multi-select question: the choice limit, the selected indexes
 * and ids, the choice lists and flags. -1 marks a value that is not set.
 */
package com.dratetia.assessment.models.assessment

import com.dratetia.assessment.models.Choice
import com.dratetia.assessment.tdxassessment.response.TdxChoice

class McqData : AssessmentData() {
    // MCQ (Single Select / Multi select)
    var maxChoices = -1
    /**
     * -1 means no single choice is selected.
     */
    var singleChoiceSelectIndex = -1
    var multiChoiceSelectIndices: String? = null
    val selectedChoiceIndexes = ArrayList<String>()
    var previouslySelectedIndex = -1

    var choices: List<Choice>? = null
    var mcqChoices: Array<TdxChoice>? = null

    // Context based properties
    var isChoiceSelected = false
    var multiChoiceSelectIds: String? = null
    var choiceEnabled = false
    var isUserResponseEnabled = false

    /**
     * True only when maxChoices is exactly 1. The default of -1 gives false.
     */
    val isSingleSelect: Boolean
        get() = 1 == maxChoices
}
