/*
 * Holds an author's name, affiliations and email, which only the class can set.
 */
package com.dratetia.altair.sdk.content

/**
 * Filled only by Gson; any field absent from the JSON stays null.
 */
class Author {
    var name: String? = null
        private set
    var affiliations: List<String>? = null
        private set
    var email: String? = null
        private set
}
