/*
 * Footer display settings: next/previous visibility, their titles and page number text.
 */
package com.melvivik.vegareader.model

data class FooterConfig(
    var showNext: Boolean = true,
    var showPrevious: Boolean = false,
    var nextPageTitle: String = "",
    var previousPageTitle: String = "",
    var pageNumber: String = ""
)
