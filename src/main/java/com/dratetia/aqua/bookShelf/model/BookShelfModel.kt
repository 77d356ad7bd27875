/*
 * Holds one bookshelf entry as an immutable record: book metadata, linked courses and entitlement
 * details.
 */
package com.dratetia.aqua.bookShelf.model

/**
 * Every field has a default, so it can be built with no arguments; only study_guide_available is
 * non-nullable, falling back to false.
 */
data class BookShelfModel(
    val book_id: String? = null,
    val book_title: String? = null,
    val description: String? = null,
    val baseUrl: String? = null,
    val cover_image_url: String? = null,
    val book_type: String? = null,
    val author: String? = null,
    val index_id: String? = null,
    val version: String? = null,
    val product_id: String? = null,
    val product_model: String? = null,
    val isbn: String? = null,
    val language: String? = null,
    val user_id: String? = null,
    val study_guide_available: Boolean = false,
    val audio_book_supported: String? = null,
    val courses: List<Course>? = null,
    val product_entitlements: ProductEntitlement? = null,
    val entitlement_source: String? = null
)
