/*
 * Holds one entitlement record; every text field may be null, and expired defaults to false.
 */
package com.dratetia.aqua.bookShelf.model

data class ProductEntitlement(
    val subscription_id: String? = null,
    val type: String? = null,
    val business_model_code: String? = null,
    val end_date: String? = null,
    val start_date: String? = null,
    val expired: Boolean = false,
    val user_role: String? =  null
)
