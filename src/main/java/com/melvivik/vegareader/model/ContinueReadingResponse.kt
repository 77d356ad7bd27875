package com.melvivik.vegareader.model

import androidx.annotation.Keep

/**
 * Http response with continue reading data for a book.
 */
@Keep
class ContinueReadingResponse {
    /**
     * All fields stay null when absent from the response, so callers must null-check each one.
     */
    var bookId: String? = null
    var contentUrn: String? = null
    var id: String? = null
    /**
     * Nullable Long, so a missing timestamp is null rather than 0.
     */
    var lastUpdatedTime: Long? = null
    var contextualPlace: List<ContextualPlace>? = null

    @Keep
    class ContextualPlace {
        var key: String? = null
        var value: String? = null
    }
}
