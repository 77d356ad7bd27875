/*
 * Groups book, product and device ids with an entitlement source string.
 */
package com.dratetia.aqua.bookShelf.model

data class ProductApiBody(
    val bookId: String,
    val productId: String,
    val deviceId: String,
    val entitlementSource: String,
)
