/*
 * Describes one region on a page by position and size, with optional image, link and glossary
 * text. Fields are mutable and default to zero or null, except roleTypeId, which defaults to 1.
 */
package com.dratetia.aqua.hotspot.model

data class HotspotChildren(
    var x: Double = 0.0,
    var y: Double = 0.0,
    var width: Double = 0.0,
    var height: Double = 0.0,
    var imageUri: String? = null,
    var linkTypeId: Int = 0,
    var linkUri: String? = null,
    var glossary: String? = null,
    var glossaryTerm: String? = null,
    var glossaryDefinition: String? = null,
    var roleTypeId: Int = 1
)
