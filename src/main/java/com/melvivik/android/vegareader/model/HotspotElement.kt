/*
 * Mutable holder for one hotspot's data; every field except pageTitle is nullable and starts as
 * null.
 */
package com.melvivik.android.vegareader.model

class HotspotElement {
    var hotspotType: Int? = null
    var pageTitle: String = ""
    var audioURL: String? = null
    var glossaryKey: String? = null
    var glossaryValue: String? = null
    var hotspotLinkValue: String? = null
    var requestHeader: Map<String, String>? = null
}
