/*
 * Mutable holder pairing an id and type with nested content items that each carry their own id,
 * type and response lines.
 */
package com.dratetia.assessment.citeassessment.model.codeinput

class CodeInputRequestItem {
    var id: String? = null
    var type: String? = null
    var codeInputContentItems: ArrayList<CodeInputContentItem>? = null

    class CodeInputContentItem {
        var id: String? = null
        var type: String? = null
        var userResponse: List<String>? = null
    }

}
