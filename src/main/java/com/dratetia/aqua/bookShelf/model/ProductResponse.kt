/*
 * Groups six optional text values about a product package; each defaults to null when absent.
 */
package com.dratetia.aqua.bookShelf.model

data class ProductResponse(
    val packageUrl: String? = null,
    val encryptedContentHash: String? = null,
    val unencryptedContentHash: String? = null,
    val securedKey: String? = null,
    val cdnToken: String? = null,
    val alternateUrl: String? = null
)
