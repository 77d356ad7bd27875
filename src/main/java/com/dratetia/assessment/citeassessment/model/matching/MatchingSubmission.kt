/*
 * Wraps a list of content items for sending, tagged with a fixed type.
 */
package com.dratetia.assessment.citeassessment.model.matching

import java.util.ArrayList

class MatchingSubmission {
    var type: String = "submission"
    var contentItems: ArrayList<MatchingContentItem>? = null
}
