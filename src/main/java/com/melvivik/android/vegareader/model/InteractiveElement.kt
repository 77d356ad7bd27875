/*
 * Holds descriptive fields for an interactive element, built either by setting properties directly
 * or through the companion factory that copies a ContentItem2. The factory maps each nullable
 * source string onto a non-null field, using "" for null, and leaves customBasketType,
 * requestHeader, contentType and imageCaption at their defaults.
 */
package com.melvivik.android.vegareader.model

import com.dratetia.altair.sdk.model.ContentItem2
import com.dratetia.altair.sdk.util.ContentType2

class InteractiveElement {
    var customBasketType: CustomBasketType? = null
    var requestHeader: Map<String, String>? = null
    var urn = ""
    var type: ContentType2? = null
    var contentType: String? = ""
    var dataAssessmentItem = ""
    var dataAssessment = ""
    var xPath = ""
    var resourceId = ""
    var highlightText = ""
    var imageCaption = ""

    companion object {
        @JvmStatic
        fun convertToInteractiveElement(citeElement: ContentItem2): InteractiveElement {
            val interactiveElement = InteractiveElement()
            interactiveElement.urn = citeElement.urn ?: ""
            interactiveElement.type = citeElement.metadata
            interactiveElement.dataAssessmentItem = citeElement.title ?: ""
            interactiveElement.dataAssessment = citeElement.url ?: ""
            interactiveElement.xPath = citeElement.label ?: ""
            interactiveElement.resourceId = citeElement.description ?: ""
            interactiveElement.highlightText = citeElement.hint ?: ""

            return interactiveElement
        }
    }
}
