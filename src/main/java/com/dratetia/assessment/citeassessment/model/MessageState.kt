/*
 * Wraps an optional list of inline Content items, which is null unless one is supplied.
 */
package com.dratetia.assessment.citeassessment.model

data class MessageState(
    val inlineContents: ArrayList<Content>? = null
)
