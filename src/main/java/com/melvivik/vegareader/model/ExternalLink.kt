package com.melvivik.vegareader.model

/**
 * Model class for external link api
 */
data class ExternalLink(
    var url: String = "",
    var mimeType: String = ""
)
