/*
 * Lists four click kinds: start button, submit button, question item and score details button.
 */
package com.dratetia.assessment.citeassessment.model

enum class OnClickActionType{
    START_BUTTON_ONCLICK, SUBMIT_BUTTON_ONCLICK, QUESTION_ITEM_CLICK, SCORE_DETAILS_BUTTON_CLICK
}
