/*
 * Groups three optional message items, each null unless supplied.
 */
package com.dratetia.assessment.citeassessment.model

data class Messages(
    val latePenalty: MessageItem? = null,

    val scoreUpdated: MessageItem? = null,

    val instructorMessages: MessageItem? = null
)
