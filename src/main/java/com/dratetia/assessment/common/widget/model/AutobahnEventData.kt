/*
 * Mutable holder of three optional strings: a start date, a submitted id and a completed date.
 */
package com.dratetia.assessment.common.widget.model

data class AutobahnEventData(
        var startDate: String? = null,
        var submittedId: String? = null,
        var completedDate: String? = null)
