package com.melvivik.vegareader.sync.model

import com.google.gson.JsonElement

/**
 * One page of the annotation list: the annotations as a JSON array, and whether this is the last
 * page.
 */
class AnnotationServiceResponse {
    /**
     * Stays false when the field is missing, so such a page reads as not last.
     */
    var isLast: Boolean = false
    var response: JsonElement? = null
}
