/*
 * Holds a URL with its MIME type and optional request headers.
 */
package com.melvivik.vegareader.model

data class CustomBasketAndHotspot(
    var url: String? = "",
    var mimeType: String? = "",
    var requestHeader: Map<String, String>? = null
)
