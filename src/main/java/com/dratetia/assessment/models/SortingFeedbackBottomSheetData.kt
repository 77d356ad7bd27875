/*
 * Immutable pair of a nullable bin id and a ChoiceItem.
 */
package com.dratetia.assessment.models

data class SortingFeedbackBottomSheetData(
    val binId: String?,
    val choiceItem: ChoiceItem
)
