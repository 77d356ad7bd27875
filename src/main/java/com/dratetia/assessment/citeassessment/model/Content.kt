/*
 * Holds a content piece's optional text, type and inline markup strings.
 */
package com.dratetia.assessment.citeassessment.model

import java.util.ArrayList

data class Content(
    val text: String? = null,
    val type: String? = null,
    val inlineMarkup: ArrayList<String>? = null
)
