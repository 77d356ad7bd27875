/*
 * Builds an assessment config URL from the books service base URL and the book, version,
 * assessment and user ids, adding a course query parameter only when a non-blank course id is
 * given.
 */
package com.dratetia.aqua.assessment.url

import com.melvivik.vegareader.ReaderSdk.AssessmentUrlProvider
import com.dratetia.aqua.network.ServiceUrls

class AssessmentUrlBuilder internal constructor() : AssessmentUrlProvider {

    override fun buildAssessmentUrl(
        assessmentId: String,
        bookId: String,
        version: String?,
        userId: String,
        courseId: String
    ): String {
        var url = "${ServiceUrls.booksURL}$bookId/versions/urn:pearson:distributable:$version/assessments/$assessmentId/users/$userId/config"

        // A blank course id means the assessment is not tied to a course
        if (!courseId.isBlank()) {
            // For example, course id "c1" gives a URL ending in "/config?courseId=c1".
            url += "?courseId=$courseId"
        }

        return url
    }

}
