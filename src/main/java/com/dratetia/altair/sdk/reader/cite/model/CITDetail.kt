/*
 * Carries book and page identity plus an interactive URL. Every field is nullable and defaults to
 * null, and only bookId is read-only.
 */
package com.dratetia.altair.sdk.reader.cite.model

data class CITDetail(val bookId: String? = null,
                     var bookTitle: String? = null,
                     var pageId: String? = null,
                     var pageTitle: String? = null,
                     var interactiveUrl: String? = null)
