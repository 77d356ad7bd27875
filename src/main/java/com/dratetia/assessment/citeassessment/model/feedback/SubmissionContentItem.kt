/*
 * Plain data holder for one submitted response item, with every field nullable and defaulting to
 * null.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import com.dratetia.assessment.citeassessment.model.accountingtable.CellInput

/**
 * As a data class, its equality, hashing and copy cover all nine properties.
 */
data class SubmissionContentItem(
        var type: String? = null,
        var id: String? = null,
        var userSelection: ArrayList<String>? = null,
        var userResponse: String? = null,
        var checkParens: Boolean? = null,
        var rowsFilled: Boolean? = null,
        var accessible: Boolean? = null,
        var graphObjects: Any? = null,
        var cells: ArrayList<CellInput>? = null)
