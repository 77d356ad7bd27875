/*
 * Groups one page's regions under its page number, which is held as a string.
 */
package com.dratetia.aqua.hotspot.model

data class Hotspot(
    var children: List<HotspotChildren>? = null,
    var pageNo: String? = null
)
