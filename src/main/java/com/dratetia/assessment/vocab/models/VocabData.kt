/*
 * Carries a vocabulary assessment's state on top of AssessmentData: its sentences, choice items,
 * table cells and display flags. Only solutionPins starts as an empty list instead of null.
 */
package com.dratetia.assessment.vocab.models

import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData

class VocabData : AssessmentData() {
    var sentences: List<VocabSentence>? = null
    var isShowHints = false
    var choices: ArrayList<ChoiceItem>? = null
    var cells: ArrayList<ArrayList<CellData?>?>? = null
    var isFeedbackSwitchChecked = false
    var isShowAnswers = false
    var isChoiceReusable = false
    var solutionPins: ArrayList<Any>? = ArrayList()
}
