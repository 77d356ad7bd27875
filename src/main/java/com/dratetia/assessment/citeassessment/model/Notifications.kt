/*
 * Pairs optional Messages with an optional Header, and both default to null.
 */
package com.dratetia.assessment.citeassessment.model

data class Notifications(
    val messages: Messages? = null,

    val header: Header? = null
)
