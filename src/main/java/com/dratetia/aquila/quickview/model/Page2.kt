/*
 * Describes a page by id, type and uri, with nullable page title, module title and module urn.
 */
package com.dratetia.aquila.quickview.model

data class Page2(
    val pageId:String,
    val pageType : String,
    val pageTitle : String?,
    val pageUri: String,
    val moduleTitle : String?,
    val moduleUrn: String?
) {
    override fun toString() =
        "Page(id=$pageId, type=$pageType, title=$pageTitle, uri=$pageUri, moduleTitle=$moduleTitle, moduleUrn=$moduleUrn)"
}
