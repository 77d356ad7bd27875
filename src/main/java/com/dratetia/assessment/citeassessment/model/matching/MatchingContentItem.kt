/*
 * Mutable holder for one content item's id, type and correctness, plus user responses pairing a
 * bin reference with chosen indexes.
 */
package com.dratetia.assessment.citeassessment.model.matching

import java.util.ArrayList

class MatchingContentItem {
    var id: String? = null
    var type: String? = null
    var correctness: String? = null

    class MatchingInputs {
        var binIdRef: String? = null
        var choiceIndexes: ArrayList<Int>? = null
    }

    var userResponse: List<MatchingInputs>? = null
}
