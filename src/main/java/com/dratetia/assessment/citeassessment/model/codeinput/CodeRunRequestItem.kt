/*
 * Mutable holder for an id, a type and input lines, all starting null.
 */
package com.dratetia.assessment.citeassessment.model.codeinput

class CodeRunRequestItem {
    var id: String? = null
    var type: String? = null
    var input: List<String>? = null
}
