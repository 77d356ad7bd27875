package com.melvivik.vegareader.sync.model

/**
 * Body of the create and update calls: the annotations to write, as the server's "notes" list.
 */
class AnnotationRequestPayload {
    /**
     * Starts empty rather than null, so the body always carries a notes list.
     */
    var notes: ArrayList<ServerAnnotation> = ArrayList()
}
