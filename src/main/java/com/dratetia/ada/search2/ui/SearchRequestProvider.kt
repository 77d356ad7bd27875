/*
 * Contract for rewriting a request URL for an endpoint and supplying headers for it.
 */
package com.dratetia.ada.search2.ui

interface SearchRequestProvider {
    fun rewriteUrl(originalUrl: String, endpoint: String): String
    fun headers(originalUrl: String): Map<String, String>
}
