/*
 * Holds a cell's input type and responses; row and column start at -1.
 */
package com.dratetia.assessment.citeassessment.model.accountingtable

class CellInput {
    var row: Int = -1
    var column: Int = -1
    var type: String? = null
    var responseItem: String? = null
    var userResponse: String? = null

}
