/*
 * Adds FibFr state to the base model: clickability, choices keyed by string, answered flags keyed
 * by string, and interactive ids.
 */
package com.dratetia.assessment.models.assessment

import com.dratetia.assessment.tdxassessment.response.TdxChoice

class FibFrData :
    AssessmentData() {
    var isFibFrClickable: Boolean = false
    var choicesDataHashMap: HashMap<String?, Array<TdxChoice?>?>? = null
    var answeredQuestionsMap: HashMap<String, Boolean> = HashMap()
    var interactiveIds: ArrayList<String>? = ArrayList()
}
