/*
 * Holds an assignment id, which throws if read before being set, plus extra named values.
 */
package com.dratetia.assessment.mediashare.service.response.submissions

class Metadata {

    lateinit var assignmentId: String

    val additionalProperties: MutableMap<String, Any> = HashMap<String, Any>()

    fun setAdditionalProperty(name: String, value: Any) {
        additionalProperties[name] = value
    }
}
