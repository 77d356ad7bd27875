/*
 * Extends AssessmentData with matching-question state: bin lists grouped in an int-keyed
 * SparseArray, a flat bin list, choices, two boolean switches, and three string constants for
 * content and question types.
 */
package com.dratetia.assessment.models

import android.util.SparseArray
import com.dratetia.assessment.models.assessment.AssessmentData

class MatchingData : AssessmentData() {
    var matchingBins: SparseArray<ArrayList<MatchingBins>>? =null
    var bins: ArrayList<MatchingBins>? = null
    var choices: ArrayList<ChoiceItem>? = null
    var isFeedbackSwitchChecked = false
    var isChoiceReusable = false

    companion object{
        const val KEY_BIN_CONTENT_TYPE = "bin"
        const val KEY_TEXT_CONTENT_TYPE = "content"
        const val MATCHING_TYPE = "match"
    }
}
