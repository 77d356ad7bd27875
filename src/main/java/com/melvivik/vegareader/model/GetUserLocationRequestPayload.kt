/*
 * Carries a list of book ids and an optional course id, null by default.
 */
package com.melvivik.vegareader.model

data class GetUserLocationRequestPayload(
    var bookIds: List<String>,
    var courseId: String? = null
)
