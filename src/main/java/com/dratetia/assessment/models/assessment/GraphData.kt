/*
 * Adds graph-question state to the base model: graph id, choices keyed by string, a selection
 * flag, input data, and several graph payloads held as strings.
 */
package com.dratetia.assessment.models.assessment

import com.dratetia.assessment.tdxassessment.response.TdxChoice

class GraphData : AssessmentData() {
    var graphId: String? = null
    var choicesDataHashMap: HashMap<String?, Array<TdxChoice?>?>? = null
    var isChoiceSelected = false
    var listGraphInputData = ArrayList<Any>()
    var interactionGraphData: String? = null
    var sdGraphJson: String? = null
    var sdGraphDrawnObjects: String? = null
    var userInputData: String? = null
}
