package com.melvivik.vegareader.model

import androidx.annotation.Keep

/**
 * Request body for the continue reading API.
 */
@Keep
class ContinueReadingReqBody(var contextId: String?, var contentUrn: String?, var contextualPlace: List<ContextualPlaceReqBody>?) {
    /**
     * Each key/value pair is sent as one entry in contextualPlace.
     */
    @Keep
    class ContextualPlaceReqBody(var key: String?, var value: String?)
}
