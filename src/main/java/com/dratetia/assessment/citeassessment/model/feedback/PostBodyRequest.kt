/*
 * Pairs a type string, empty by default, with an optional untyped list.
 */
package com.dratetia.assessment.citeassessment.model.feedback

class PostBodyRequest {
    var type: String = ""
    var contentItems: ArrayList<Any>? = null
}
