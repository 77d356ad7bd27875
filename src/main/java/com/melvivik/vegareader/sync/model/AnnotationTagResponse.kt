package com.melvivik.vegareader.sync.model

/**
 * A tag as the server sends it, with the number of annotations that carry it.
 */
class AnnotationTagResponse {
    var bookId: String? = null
    var courseId: String? = null
    var tagId: String? = null
    var tagName: String? = null
    var shared: Boolean? = null
    /**
     * Zero when the server leaves the count out.
     */
    var count: Int = 0
}
