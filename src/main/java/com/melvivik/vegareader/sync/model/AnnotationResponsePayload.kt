package com.melvivik.vegareader.sync.model

/**
 * Answer to the create and update calls; each success result carries the server id of a written
 * annotation.
 */
class AnnotationResponsePayload {
    var status: String? = null
    var successResults: List<Result>? = null

    class Result {
        /**
         * Null when a result comes without an id.
         */
        var id: String? = null
    }
}
