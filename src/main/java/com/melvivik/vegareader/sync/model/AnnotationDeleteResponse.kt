package com.melvivik.vegareader.sync.model

/**
 * Answer to the delete call; each success result carries the server id of a deleted annotation.
 */
class AnnotationDeleteResponse {
    var status: String? = null
    /**
     * Null when the server sends no results; each entry holds a deleted id.
     */
    var successResults: List<AnnotationResponsePayload.Result>? = null
}
