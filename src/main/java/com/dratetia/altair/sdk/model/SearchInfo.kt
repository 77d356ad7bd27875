/*
 * Value record pairing search text with a page and a resource identifier, any of which may be
 * null.
 */
package com.dratetia.altair.sdk.model

data class SearchInfo(val searchText: String?, val pageUrn: String?, val resourceId: String?)
