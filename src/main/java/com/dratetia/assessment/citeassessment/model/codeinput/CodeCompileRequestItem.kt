/*
 * Mutable holder for an id, a type and lines of code, all starting null.
 */
package com.dratetia.assessment.citeassessment.model.codeinput

class CodeCompileRequestItem {
    var id: String? = null
    var type: String? = null
    var code: List<String>? = null
}
